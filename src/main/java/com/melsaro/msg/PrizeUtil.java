/*
 * Looks up the prize text for a player's rank in a list of prize ranges, returning 无 when none
 * applies.
 */
package com.melsaro.msg;

import com.drateria.data.PrizeEntry;
import com.drateria.util.Logger;

import java.util.List;

public final class PrizeUtil {
	/**
	 * 获取排名对应的奖励
	 * 
	 * @param myPlace
	 *            玩家的排名
	 * @param myMatchPrize
	 *            奖励列表
	 * @return 玩家的奖励描述，找不到时返回"无"
	 */
	public static String findMyPrize(long myPlace, List myMatchPrize) {
		try {
			int prizeIndex = -1;
			Logger.log("findMyPrize myPlace=" + myPlace + " myMatchPrize.size()="
					+ myMatchPrize.size());
			// This loop only logs each entry.
			for (byte i = 0, count = (byte) myMatchPrize.size(); i < count; i++) {
				Logger.log("level="
						+ ((PrizeEntry) myMatchPrize.get(i)).level
						+ " start="
						+ ((PrizeEntry) myMatchPrize.get(i)).startNum
						+ " end="
						+ ((PrizeEntry) myMatchPrize.get(i)).endNum
						+ " detail="
						+ ((PrizeEntry) myMatchPrize.get(i)).detail);
			}
			// Searches from the end, so the last matching range wins; entries with startNum 0 or
			// below never match, and rank 5 falls in a 3-to-8 range.
			for (int i = myMatchPrize.size() - 1; i >= 0; i--) {
				if (((PrizeEntry) myMatchPrize.get(i)).startNum > 0
						&& myPlace >= ((PrizeEntry) myMatchPrize.get(i)).startNum
						&& myPlace <= ((PrizeEntry) myMatchPrize.get(i)).endNum) {
					prizeIndex = i;
					break;
				}
			}
			Logger.log("findMyPrize tmpPlace=" + prizeIndex);
			if (prizeIndex < 0 || prizeIndex > myMatchPrize.size() - 1) {
				return "无";
			} else {
				return ((PrizeEntry) myMatchPrize.get(prizeIndex)).detail;
			}

		} catch (Exception ex) {
			// Any exception, such as a list holding something other than PrizeEntry, also yields
			// 无.
			Logger.log("Exception err in findMyPrize " + ex.toString());
			return "无";
		}
	}

}
