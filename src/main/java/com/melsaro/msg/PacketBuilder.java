/*
 * Builds the outgoing play packet from a PlayData and its cards, then passes it to
 * CardUtils.encodeHeader for the final bytes.
 */
package com.melsaro.msg;

import com.solnodex.Card;
import com.pritadex.CardUtils;
import com.drateria.util.Logger;
import com.drateria.net.OutPacket;

import java.util.ArrayList;

public final class PacketBuilder {
	/**
	 * 构造牌局协议包
	 */
	public static byte[] buildPlayPacket(ArrayList cards, PlayData info) {

		OutPacket packet = new OutPacket();
		packet.head = -1;
		packet.length = 12;
		packet.cmd = 8;
		packet.value = 6;

		// Body: count, score, two codes from CardUtils, extra, the count again, then suit and
		// value per card from byte 6. The length is 12 + 6 + 2 per card, so 3 cards give 24; a
		// null list or info sends a zero count with length 18.
		if (cards != null && info != null) {
			// 牌型信息
			packet.data[0] = info.cardCount;
			packet.data[1] = info.score;
			packet.data[2] = CardUtils.getSequenceCode(info.mainType, info.score,
					info.subType);
			packet.data[3] = CardUtils.getMeldCode(info.mainType, info.subType);
			packet.data[4] = info.extra;

			// 出牌牌张数量
			packet.data[5] = info.cardCount;
			// 具体的出牌牌张
			for (int i = 0; i < info.cardCount; i++) {
				// cards must hold at least info.cardCount entries.
				packet.data[(2 * i + 6)] = (byte) ((Card) cards.get(i)).getSuit();
				packet.data[(2 * i + 7)] = (byte) ((Card) cards.get(i)).getValue();
			}

			packet.length += 6;
			packet.length += 2 * info.cardCount;

			Logger.log("type.count = " + info.cardCount + " send.size = "
					+ packet.length);
		}else{
			packet.data[5] = 0;
			packet.length += 6;
		}
		return CardUtils.encodeHeader(packet);
	}
}
