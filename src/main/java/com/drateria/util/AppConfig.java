/*
 * Process-wide mutable static settings shared across the app; DayMatchAdapter multiplies layout
 * dimensions by scaleX and scaleY, so while these stay at their 0.0 defaults every scaled size and
 * margin computes to 0.
 */
package com.drateria.util;

import java.util.ArrayList;
import java.util.List;

public final class AppConfig
{
  public static String channelId = "";
  public static List matchConfigs = new ArrayList<>();
  public static String title = "laiziddz";
  public static int level;
  public static float scaleX = 0.0F;
  public static byte flags = 0;

  public static String[] tips = new String[] { "大家好，想找我签名的请先排队！", "要不你慢慢想，我先睡一觉？", "你简直是太有才了！", "流氓不可怕，就怕流氓有文化。", "额地神啊！", "做人要厚道！", "出来混，迟早都是要还的。", "顶你个肺啊！", "你不是一个人在战斗！", "快点出啊，上网不要钱呀！" };

  public static int screenWidth = 0;
  public static int screenHeight = 0;
  public static String userToken = "";
  public static float scaleY = 0.0F;
  public static int sessionIndex = 0;
  public static String[] countdownSteps = { "3", "2", "1" };

  public static int[] codes = { 101 };

  public static int applyNum = 0;
  public static String matchPrize;
}
