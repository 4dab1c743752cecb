/*
 * Holds the desk layout as one mutable object of short fields, each set to a fixed design-pixel
 * value in the constructor for a 1920 by 1080 design. The constructor also writes the height of
 * the hand-card touch band into GameGlobals, so creating a DeskConfig changes global input state.
 * release only drops the stored Context, and the fields keep their values afterwards.
 */
package net.cyberix.pk.draw;

import android.content.Context;

import net.cyberix.pk.util.GameGlobals;

/**
 * 牌桌布局常量：按1920x1080的设计稿取值(设计像素)，绘制时由牌桌的缩放矩阵换算到屏幕。
 */
public final class DeskConfig {
	/**
	 * Every value fits a short; the largest is 1920. Several fields share values but stay
	 * separate: holeCard* equals backImage*, avatarX1/Y1 equals leftAvatar*, avatarX2/Y2 equals
	 * rightAvatar*, and timer1X/Y equals clockX/Y. Editing one of them does not move the other.
	 */
	public short screenWidth, screenHeight, buttonX, buttonY, buttonGap, buttonShift, sandaiX, sandaiY,
			sandaiGap, startX, startY, backX, backY, cancelTrustX, cancelTrustY, cancelTrustWidth,
			cancelTrustHeight, chatWidth, chatHeight, myChatX, myChatY, leftChatX, leftChatY, rightChatX,
			rightChatY, topChatX, topChatY, avatarX0, avatarY0, avatarX1, avatarY1, avatarX2, avatarY2,
			leftAvatarX, leftAvatarY, rightAvatarX, rightAvatarY, readyX0, readyY0, readyX1, readyY1,
			readyX2, readyY2, infoX, infoY, infoWidth, infoHeight, cyberixInfoX, cyberixInfoY,
			cyberixInfoWidth, cyberixInfoHeight, backImageX, backImageY, backImageWidth, backImageHeight,
			holeCardX, holeCardY, holeCardWidth, holeCardHeight, cyberixHoleCardX, cyberixCardX, dfX, dfY,
			betY, baseX1, baseX2, baseY, bidTextY, ratioX, ratioY, ratioWidth, ratioHeight, diceGap,
			diceWidth, diceHeight, fcX, fcY, fcWidth, fcHeight, selectX, selectY, selectWidth, selectHeight,
			nicknameX, nicknameY, coinX, coinY, markWidth,
			feifaHeight, mustHeight, alertX, alertY0, alertY1, alertX2, digitWidth, digitHeight, myScoreX,
			myScoreY, leftScoreX, rightScoreX, sideScoreY, leftInfoX, rightInfoX, handCardTop,
			handCardWidth, handCardHeight, handTipWidth, handTipHeight, handX, handY, outCardWidth,
			outCardHeight, outCardSpacing, outMarginX, outMarginY, outMyRowY, outRowOffset, outRowSpacing,
			outSideRowY, outTipX, outTipY, outTipWidth, outTipHeight, outTipGap, clockX, clockY, timer1X,
			timer1Y, timer1TextX, timer1TextY, timer2X, timer2Y, timer2TextX, timer2TextY, timer3X, timer3Y,
			timer3TextX, timer3TextY, bombX, bombY, bombWidth, bombHeight, rocketX, rocketY, rocketWidth,
			rocketHeight, cellWidth, cellHeight, countTextX, historyRowGap, historyRowHeight, historyTop,
			historyWidth, leftIconX, rightIconX, leftTextX, rightTextX, nicknameIconY, nicknameTextY,
			coinIconY, coinTextY, leftMarkerX, leftMarkerY, rightMarkerX, rightMarkerY, markerWidth,
			markerHeight, multipleTextX, multipleTextY, offlineOffsetY, offsetX, offsetY, ownCoinY,
			ownNameY, ownTextX, pileOffset, roomTextX, taskTextX, taskTextY, tipImageX, tipImageY, tipTextX,
			tipTextY, titleHeight, wulaiInfoX, wulaiInfoY, wulaiShift, scoreX, scoreY, scorePaddingX,
			scorePaddingY, scoreDetailY, scoreFarmer1Y, scoreFarmer2Y,
			scoreFarmerX, scoreLandlordX, scoreLandlordY, scoreLineWidth;
	private Context context;

	/**
	 * Sets every field, then derives GameGlobals.touchOffset from screenHeight and handCardTop.
	 * That step must stay after both are assigned, or it reads Java's default of 0. With 1080 and
	 * 800 the band is 280 design pixels high.
	 */
	public DeskConfig(Context context) {
		this.context = context;
		screenWidth = 1920;
		screenHeight = 1080;
		buttonX = 420;
		buttonY = 640;
		buttonGap = 280;
		buttonShift = 140;
		sandaiX = 560;
		sandaiY = 470;
		sandaiGap = 210;
		startX = 600;
		startY = 760;
		backX = 1080;
		backY = 640;
		// The cancel-trust box spans x 760 to 1160, so it is centered on 960, the horizontal
		// middle of 1920.
		cancelTrustX = 760;
		cancelTrustY = 600;
		cancelTrustWidth = 400;
		cancelTrustHeight = 120;
		chatWidth = 360;
		chatHeight = 120;
		myChatX = 300;
		myChatY = 620;
		leftChatX = 250;
		leftChatY = 230;
		// The right chat box ends at 1310 + 360 = 1670, just left of the right avatar column at
		// 1700.
		rightChatX = 1310;
		rightChatY = 230;
		topChatX = 780;
		topChatY = 160;
		avatarX0 = 40;
		avatarY0 = 560;
		avatarX1 = 40;
		avatarY1 = 180;
		avatarX2 = 1700;
		avatarY2 = 180;
		leftAvatarX = 40;
		leftAvatarY = 180;
		rightAvatarX = 1700;
		rightAvatarY = 180;
		readyX0 = 900;
		readyY0 = 560;
		readyX1 = 300;
		readyY1 = 300;
		readyX2 = 1540;
		readyY2 = 300;
		infoX = 760;
		infoY = 10;
		infoWidth = 340;
		infoHeight = 150;
		cyberixInfoX = 1310;
		cyberixInfoY = 10;
		cyberixInfoWidth = 200;
		cyberixInfoHeight = 150;
		backImageX = 810;
		backImageY = 25;
		backImageWidth = 90;
		backImageHeight = 120;
		holeCardX = 810;
		holeCardY = 25;
		holeCardWidth = 90;
		holeCardHeight = 120;
		cyberixHoleCardX = 810;
		cyberixCardX = 1360;
		dfX = 520;
		dfY = 40;
		betY = 100;
		baseX1 = 300;
		baseX2 = 1500;
		baseY = 400;
		bidTextY = 140;
		ratioX = 1110;
		ratioY = 20;
		ratioWidth = 120;
		ratioHeight = 45;
		diceGap = 30;
		diceWidth = 50;
		diceHeight = 50;
		fcX = 1460;
		fcY = 460;
		fcWidth = 440;
		fcHeight = 180;
		// The select box spans x 560 to 1360, centered horizontally (560 + 800 / 2 = 960).
		// Vertically it spans 260 to 680, which is not centered.
		selectX = 560;
		selectY = 260;
		selectWidth = 800;
		selectHeight = 420;
		nicknameX = 40;
		nicknameY = 1000;
		coinX = 40;
		coinY = 1040;
		markWidth = 60;
		feifaHeight = 60;
		mustHeight = 60;
		alertX = 250;
		alertY0 = 150;
		alertY1 = 150;
		alertX2 = 1590;
		digitWidth = 36;
		digitHeight = 48;
		myScoreX = 860;
		myScoreY = 560;
		leftScoreX = 260;
		rightScoreX = 1460;
		sideScoreY = 400;
		leftInfoX = 240;
		rightInfoX = 1590;
		// Hand cards start at y 800 and, at 190 high, end at 990, inside the 1080 height. handY
		// repeats the 800 of handCardTop as a separate field.
		handCardTop = 800;
		handCardWidth = 136;
		handCardHeight = 190;
		handTipWidth = 60;
		handTipHeight = 60;
		handX = 0;
		handY = 800;
		outCardWidth = 100;
		outCardHeight = 140;
		outCardSpacing = 40;
		outMarginX = 240;
		outMarginY = 0;
		outMyRowY = 560;
		outRowOffset = 40;
		outRowSpacing = 50;
		outSideRowY = 260;
		outTipX = 880;
		outTipY = 520;
		outTipWidth = 160;
		outTipHeight = 60;
		outTipGap = 20;
		clockX = 900;
		clockY = 440;
		// Each timer's text position is its image position shifted 30 right and 60 down, so 900,
		// 440 gives 930, 500. Keep the pairs in step when moving a timer.
		timer1X = 900;
		timer1Y = 440;
		timer1TextX = 930;
		timer1TextY = 500;
		timer2X = 260;
		timer2Y = 200;
		timer2TextX = 290;
		timer2TextY = 260;
		timer3X = 1540;
		timer3Y = 200;
		timer3TextX = 1570;
		timer3TextY = 260;
		// The bomb (660 + 600 / 2) and the rocket (760 + 400 / 2) are both centered on x 960.
		bombX = 660;
		bombY = 240;
		bombWidth = 600;
		bombHeight = 400;
		rocketX = 760;
		rocketY = 100;
		rocketWidth = 400;
		rocketHeight = 600;
		cellWidth = 60;
		cellHeight = 40;
		countTextX = 650;
		historyRowGap = 10;
		historyRowHeight = 40;
		historyTop = 200;
		historyWidth = 600;
		leftIconX = 40;
		rightIconX = 1700;
		leftTextX = 100;
		rightTextX = 1760;
		nicknameIconY = 370;
		nicknameTextY = 400;
		coinIconY = 410;
		coinTextY = 440;
		leftMarkerX = 260;
		leftMarkerY = 300;
		rightMarkerX = 1500;
		rightMarkerY = 300;
		markerWidth = 160;
		markerHeight = 80;
		multipleTextX = 1240;
		multipleTextY = 70;
		offlineOffsetY = 60;
		offsetX = 0;
		offsetY = 0;
		ownCoinY = 1070;
		ownNameY = 1030;
		ownTextX = 100;
		pileOffset = 120;
		roomTextX = 15;
		taskTextX = 1540;
		taskTextY = 530;
		tipImageX = 900;
		tipImageY = 420;
		tipTextX = 960;
		tipTextY = 500;
		titleHeight = 80;
		wulaiInfoX = 1300;
		wulaiInfoY = 20;
		wulaiShift = 60;
		scoreX = 460;
		scoreY = 140;
		scorePaddingX = 60;
		scorePaddingY = 60;
		scoreDetailY = 390;
		scoreFarmer1Y = 300;
		scoreFarmer2Y = 560;
		scoreFarmerX = 960;
		scoreLandlordX = 520;
		scoreLandlordY = 300;
		scoreLineWidth = 45;
		// 手牌所在的底部区域：触摸只交给手牌
		GameGlobals.touchOffset = screenHeight - handCardTop;
	}

	/**
	 * Drops only the Context reference; no field is reset, and GameGlobals.touchOffset keeps the
	 * value the constructor set.
	 */
	public final void release() {
		context = null;
	}
}
