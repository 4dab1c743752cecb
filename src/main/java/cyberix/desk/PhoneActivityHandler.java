/*
 * Turns each message posted to this Handler into UI work on the shared PhoneMajiongActivity,
 * choosing by message.what. Codes switch the screen between the table view, the hall and the match
 * game view, open and close loading, message and match dialogs, refresh labels and lists, and pass
 * match updates to activity.matchManager. Cases read and write activity fields directly, such as
 * backType, clientState, loadingDialog and matchTipDialog, so each code depends on what its sender
 * put in arg1, arg2 and obj. Dialog buttons are wired to small listener classes that hold this
 * handler and reach the activity through its field. Any Exception thrown inside a case is caught
 * and logged with the message code, so a bad payload only ends the handling of that message.
 */
package cyberix.desk;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.drateria.GameToast;
import com.drateria.data.RankEntry;
import com.game.view.GameSurfaceView;
import com.umeng.analytics.MobclickAgent;
import net.cyberix.pk.dealmsg.MessageBuilder;
import net.cyberix.pk.draw.GameMessage;
import com.drateria.util.Logger;
import net.cyberix.pk.util.ConstVar;

import java.util.List;

final class PhoneActivityHandler extends Handler {
	/**
	 * The listener classes below reach the activity through this field.
	 */
	final PhoneMajiongActivity activity;

	PhoneActivityHandler(PhoneMajiongActivity phoneActivity) {
		this.activity = phoneActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			switch (message.what) {
			// Code 1 opens the table. The GameView is built only when none exists yet, so arg1 is
			// stored as player 0's room id only on that first build, and later code-1 messages
			// reuse the existing view.
			case 1:
				Logger.log("msg.what=1-->11");
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.dismissLoading();
				}
				// 初始化游戏界面
				if (activity.gameView == null) {
					Logger.log("msg.what=1-->12");
					activity.gameView = new GameView(activity);
					activity.gameView.bindActivity(activity);
					activity.gameView.gamePanel.deskInfo.players[0].roomId = message.arg1;
				}

				// This runs on every code 1, including when the GameView already existed.
				activity.setContentView(activity.gameView);

				break;

			case 2:

				if (activity.exitDialog != null && activity.exitDialog.isShowing()) {
					activity.exitDialog.dismiss();
				}
				// When needHallInit is set this branch only logs, and the logo and focus changes
				// are skipped.
				if (activity.needHallInit) {
					Logger.log("第一次登陆大厅或者从房间列表返回到父类游戏层");
				} else {
					Logger.log("这是由游戏推到大厅");
					// gameLogo is hidden for every game id, but the three desk logos change only
					// for ids 13, 29 and 43; any other id leaves them as they were.
					activity.gameLogo.setVisibility(View.INVISIBLE);
					if (13 == ConstVar.GAMEID) {
						activity.ddzLogo.setVisibility(View.VISIBLE);
						activity.lzddzLogo.setVisibility(View.INVISIBLE);
						activity.jpwlddzLogo.setVisibility(View.INVISIBLE);
					} else if (29 == ConstVar.GAMEID) {
						activity.ddzLogo.setVisibility(View.INVISIBLE);
						activity.lzddzLogo.setVisibility(View.VISIBLE);
						activity.jpwlddzLogo.setVisibility(View.INVISIBLE);
					} else if (43 == ConstVar.GAMEID) {
						activity.ddzLogo.setVisibility(View.INVISIBLE);
						activity.lzddzLogo.setVisibility(View.INVISIBLE);
						activity.jpwlddzLogo.setVisibility(View.VISIBLE);
					}
					// backType picks which grid gets key focus back: 2 is the child room list, 1
					// the parent list and 3 the day match grid; any other value sets no focus.
					if (2 == activity.backType) {

						Logger.log("onWindowFocusChanged房间列表聚焦");
						if (null != activity.gridChildList
								&& activity.gridChildList.getVisibility() == View.VISIBLE) {
							// 这里listView绑定数据后，必须要手动设置焦点，否则键盘事件必须要点移动后才可以
							activity.gridChildList.setFocusable(true);
							activity.gridChildList.setFocusableInTouchMode(true);
							activity.gridChildList.requestFocus();
						}

					} else if (1 == activity.backType) {
						if (null != activity.gridParentList
								&& activity.gridParentList.getVisibility() == View.VISIBLE) {
							// 这里listView绑定数据后，必须要手动设置焦点，否则键盘事件必须要点移动后才可以
							activity.gridParentList.setFocusable(true);
							activity.gridParentList.setFocusableInTouchMode(true);
							activity.gridParentList.requestFocus();
						}
					} else if (3 == activity.backType) {
						if (activity.dayMatchGrid != null && activity.dayMatchGrid.getVisibility() == View.VISIBLE) {
							// 这里listView绑定数据后，必须要手动设置焦点，否则键盘事件必须要点移动后才可以
							activity.dayMatchGrid.setFocusable(true);
							activity.dayMatchGrid.setFocusableInTouchMode(true);
							activity.dayMatchGrid.requestFocus();
						}
					}
				}
				// These refreshes and the clientState reset run in both needHallInit branches.
				activity.showHall();
				activity.refreshUserInfo();
				activity.refreshRoomList();
				activity.refreshTitle();
				if (activity.matchManager != null)
					activity.matchManager.clientState = 10;

				break;

			case 309:

				// obj must be a GameMessage; any other type throws ClassCastException, which the
				// outer catch logs.
				activity.dealRoomInfoMsg((GameMessage) message.obj);

				break;
			case 130:
				// 停掉loading
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.dismissLoading();
				}
				Logger.log("显示房间信息1");
				// The adapter is notified before the count is checked, so the list is refreshed
				// even when it is empty.
				activity.roomAdapter.notifyDataSetChanged();
				Logger.log("显示房间信息2");
				// With roomNum above zero but no gridChildList, nothing is shown and no toast
				// appears; only a count of exactly 0 gives the toast.
				if (activity.roomList.roomNum > 0 && activity.gridChildList != null) {
					Logger.log("显示房间信息3");
					activity.gridParentList.setVisibility(View.INVISIBLE);
					activity.showRoomList();
					activity.refreshRoomList();
					// Setting backType to 2 makes a later code 2 return focus to the child room
					// list.
					activity.backType = 2;
					Logger.log("显示房间信息4");
				} else if (activity.roomList.roomNum == 0) {
					GameToast.makeGameToast(activity, "没有获取到房间信息,请稍后再试", 0).show();
				}

				break;
			case 122:
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.dismissLoading();
				}
				// 显示提示信息
				String messageText = (String) message.obj;
				// arg2 is cut to a byte, so only its low 8 bits reach showMessageDialog.
				activity.showMessageDialog(messageText, (byte) message.arg2);
				break;
			case 140:
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.dismissLoading();
				}
				String failInfo = (String) message.obj;
				// 显示失败提示对话框

				GameToast.makeGameToast(activity, failInfo, 1).show();
				break;
			case 123:// 显示聊天框聊天信息
				// 显示本层发送的聊天信息
				String msg = (String) message.obj;

				// obj is used as the loading text here, and no chat view is touched.
				activity.showLoading(msg);
				break;
			case 150:
				// arg1 1 shows a toast when clientState is 60 and a dialog otherwise; arg1 2 shows
				// a different dialog; any other arg1 shows nothing.
				if (1 == message.arg1) {
					if (60 == activity.clientState) {
						GameToast.makeGameToast(activity, "系统已经帮您成功领取低保,请返回大厅重新入座!", 1).show();
					} else {
						activity.showMessageDialog("领取低保成功!", (byte) 0);
					}
				} else if (2 == message.arg1) {
					activity.showMessageDialog("领取金币成功!", (byte) 0);
				}
				// The coin label is refreshed from player.coins for every arg1, including values
				// that show no message.
				activity.userCoinsText.setText(Long.toString(activity.player.coins));

				break;
			case 180:
				// Only clientState 60 reacts to this code; in any other state the message is
				// ignored.
				if (60 == activity.clientState) {
					activity.onLowCoinTimeout();
				}
				break;
			case 201: // 退出游戏
				// The exit message is sent only when a player exists, but destroyResources runs in
				// every case.
				if (activity.player != null) {
					byte[] exitData = MessageBuilder.buildExitMessage(activity.player.uid);
					activity.sendData(exitData);
				}
				Logger.log("退出整个程序!");
				if (LoginActivity.instance != null) {
					// exitAppFlag is set only when a LoginActivity instance exists to be finished.
					activity.exitAppFlag = true;
					LoginActivity.instance.finish();
				}
				Logger.log("退出整个程序222!");
				activity.destroyResources();

				break;
			case 200:
				// Only arg1 1 applies obj as the new nickname, on both the label and the player
				// object.
				if (1 == message.arg1) {
					activity.userNameText.setText((String) message.obj);
					activity.player.nickname = ((String) message.obj);
					activity.refreshUserInfo();
				}
				break;
			case 203:
				// 设置框弹出
				if (activity.settingsPopup != null) {
					if (!activity.settingsPopup.isShowing()) {
						activity.settingsPopup.showAtLocation(activity.settingsView, Gravity.CENTER, 0, 0);
					} else {
						activity.settingsPopup.dismiss();
					}
				}
				break;

			case 220: {

				if (activity.loadingDialog != null) {
					// 停掉loading
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.dismissLoading();
				}
				// The amount shown is read from activity.buyCoinAmount, not from the message.
				activity.showMessageDialog("您购买的" + activity.buyCoinAmount + "金币已经成功到账", (byte) 0);
				activity.userCoinsText.setText(Long.toString(activity.player.coins));
				break;
			}

			case 400: {
				// The text is the nickname, a fixed suffix and obj joined by string concatenation,
				// so a null obj becomes the text "null".
				String chatText = activity.player.nickname;
				chatText += "说道：";
				chatText += message.obj;
				int chatIndex = message.arg1;
				Logger.log("发送聊天消息 :消息为" + chatText + " chatindex=" + chatIndex);
				// arg1 is passed as the chat index together with activity.pendingState.
				byte[] chatData = MessageBuilder.buildChatMessage(activity.pendingState, chatText, chatIndex);
				activity.sendData(chatData);
				break;
			}
			case 410:

				{
					com.drateria.util.Logger.log("case 410-->msg.arg1=" + message.arg1 + " msg.arg2=" + message.arg2
							+ " msg.obj=" + message.obj);
					// Sub-codes in arg1: 3 starts the match game, 7 refreshes prizes, 5 ends a
					// wait, 2 replaces the tip dialog, 1 reports enrollment; any other arg1 only
					// logs.
					switch (message.arg1) {

					case 3:

						// leaveGame runs before startGame, and the view shown is whatever
						// gameClient holds once startGame returns.
						activity.leaveGame();
						activity.matchManager.startGame(activity);
						activity.setContentView(activity.matchManager.gameClient);
						activity.soundManager.playMusic(R.raw.game_g, true);
						MobclickAgent.onEvent(activity, "jjc");
						break;
					case 7:
						// Only arg2 1 has an effect here.
						switch (message.arg2) {
						case 1:
							activity.matchManager.updatePrizeList();
							break;

						}
						break;
					case 5:
						if (message.obj!=null) {
							String dmStr = (String)message.obj;
							// Text that is blank after trimming gives no toast.
							if (dmStr!=null&&!dmStr.trim().equals("")) {
								GameToast.makeGameToast(activity,dmStr,1).show();
							}
						}
						if (activity.loadingDialog != null) {
							// 停掉loading
							activity.loadingDialog.cancel();
							activity.loadingDialog.dismiss();
							activity.dismissLoading();
						}
						// The wait timer is stopped even when no loading dialog was open.
						activity.waitTimer.stop();
						break;
					case 2:
						//收到报名撤消的回复
						if (activity.matchTipDialog != null) {
							if (activity.matchTipDialog.isShowing()) {//判断是否弹出对话框
								activity.matchTipDialog.dismiss();
							}
							// The old dialog is dismissed and dropped before showMatchTipDialog
							// shows the new one.
							activity.matchTipDialog = null;
						}

						String dmStr = (String) message.obj;
						activity.showMatchTipDialog(dmStr);
						// 不自动关闭,标记为true
						activity.matchManager.loading = true;
						break;
					case 1:

						if (message.arg2 == 1) {// 报名成功
							// arg2 picks the update: 1 refreshes the apply state, 2 the apply
							// text, and 3 does both and then leaves the game for the hall.
							activity.matchManager.updateApplyState();
						} else if (message.arg2 == 2) {// 撤销报名成功
							activity.matchManager.updateApplyText();
						} else if (message.arg2 == 3) {
							activity.matchManager.updateApplyState();
							activity.matchManager.updateApplyText();
							activity.closeGameToHall();
							com.drateria.util.Logger.log("case 410 arg1=3 关闭对话框");
							// Unlike sub-code 2, the dialog is only dismissed here, and the field
							// keeps its reference.
							if (activity.matchTipDialog != null) {
								if (activity.matchTipDialog.isShowing()) {//判断是否弹出对话框
									activity.matchTipDialog.dismiss();
								}
							}
						}
						if (message.obj != null) {
							// dmStr is the variable declared under sub-code 2; all cases share one
							// switch block, so it is in scope here and is assigned before use.
							dmStr = (String) message.obj;
							if (dmStr != null && !dmStr.trim().equals("")) {
								com.drateria.util.Logger.log("case 410处理报名信息: dmStr---> " + dmStr);

								GameToast.makeGameToast(activity, dmStr, 1).show();

							}
						}
						break;
					}
				}
				break;

			case 411:
				activity.matchManager.updateElapsedTimeText();
				break;
			case 412:
				RankEntry[] rankings = (RankEntry[]) message.obj;
				activity.matchManager.updateSortList(rankings);
				break;
			case 413:
				List prizes = (List) message.obj;
				activity.matchManager.updatePrizeFromList(prizes);
				break;
			case 414:
				// obj is unboxed from Integer, so a null obj throws NullPointerException, which
				// the outer catch logs; code 415 below does the same.
				int baseScore = (Integer) message.obj;
				activity.matchManager.updateBaseNum(baseScore);
				break;
			case 415:
				int playerCount = (Integer) message.obj;
				activity.matchManager.updateTotalNum(playerCount);
				break;
			case 423:

				if (activity.matchTipDialog != null && activity.matchTipDialog.isShowing()) {//判断是否弹出对话框
					activity.matchTipDialog.dismiss();
				}
				break;
			case 416:
				if (activity.matchTipDialog != null && activity.matchTipDialog.isShowing()) {
					activity.matchTipDialog.dismiss();
				}

				com.drateria.util.Logger.log("比赛取消");
				// Only the confirm button runs ResetTableClickListener; this dialog keeps the
				// default cancelable setting, so closing it another way skips that listener.
				AlertDialog.Builder cancelBuilder = new AlertDialog.Builder(activity);
				cancelBuilder.setTitle("比赛取消");
				cancelBuilder.setMessage("取消原因:" + (String) message.obj);
				cancelBuilder.setPositiveButton("确定", new ResetTableClickListener(this));
				AlertDialog cancelAlert = cancelBuilder.create();
				cancelAlert.show();
				break;

			case 417: {
				// arg1 0 or 1 shows the award text built from the match name and obj; arg1 2 shows
				// obj as a plain notice; any other arg1 shows nothing.
				if (message.arg1 == 1 || message.arg1 == 0) {
					String dm = "亲爱的" + activity.player.nickname + "您在[" + activity.matchManager.getMatchName()
							+ "]中获得了第" + (String) message.obj;
					try {
						Logger.log("进入奖状dialog");
					// If the award dialog fails, closeGameToHall may not have run; the fallback dialog's
					// button runs it instead.
					AwardDialog awardDialog = new AwardDialog(activity,activity, dm);
					awardDialog.show();
					activity.closeGameToHall();
					} catch (Exception e) {
						Logger.log("Exception err in case 417 "+e.toString());
						AlertDialog.Builder fallbackBuilder = new AlertDialog.Builder(activity);
						fallbackBuilder.setTitle("系统提示");
						fallbackBuilder.setMessage(dm);

						fallbackBuilder.setPositiveButton("确认", new RetryMatchClickListener(this));
						fallbackBuilder.setCancelable(false);
						AlertDialog alert = fallbackBuilder.create();
						alert.show();
					}

				} else if (message.arg1 == 2) {
					AlertDialog.Builder noticeBuilder = new AlertDialog.Builder(activity);
					noticeBuilder.setTitle("系统提示");
					noticeBuilder.setMessage((String) message.obj);
					noticeBuilder.setPositiveButton("确认", new MatchNoticeClickListener(this));
					noticeBuilder.setCancelable(false);
					AlertDialog noticeAlert = noticeBuilder.create();
					noticeAlert.show();
				}
			}

			break;

			case 421:

				activity.matchManager.dismissDetail();
				// 创建对战视图
				if (activity.matchManager.gameClient == null) {
					Logger.log("init dmGameView");
					// The match game view is built once, with matchManager.leftTime, and
					// matchManager listens to its renderer; later code-421 messages reuse it.
					activity.matchManager.gameClient = new GameSurfaceView(activity, activity.matchManager.leftTime, true);
					activity.matchManager.gameClient.renderer.setListener(activity.matchManager);
				}
				activity.setContentView(activity.matchManager.gameClient);
				// 设置背景音乐
				activity.soundManager.playMusic(R.raw.game_g, true);
				// 记录竞技场游戏
				MobclickAgent.onEvent(activity, "jjc");
				break;

			case 429:
				if (activity.matchManager != null) {
					activity.matchManager.updateFeiYong();
				}
				break;
			case 430:
				// This restores the button focusability that code 428 may have switched off, but
				// not the images it cleared.
				Logger.log("phonemjactivity " + "竞技场详情界面关闭");
				// 竞技场详情界面关闭时，恢复设置和切换账号的焦点
				activity.musicButton.setFocusable(true);
				activity.musicButton.setFocusableInTouchMode(true);
				activity.switchAccountButton.setFocusable(true);
				activity.switchAccountButton.setFocusableInTouchMode(true);
				break;

			case 424:
				activity.matchManager.refreshList();
				Logger.log("dayMatchMain.isClickRoom:  " + activity.matchManager.inRoom);
				// inRoom is reset after use, so a later code 424 only refreshes the list until
				// inRoom is set again.
				if (activity.matchManager.inRoom) {
					activity.backType = 3;
					activity.dayMatchGrid.setVisibility(View.VISIBLE);
					activity.gridParentList.setVisibility(View.INVISIBLE);
					// 将模式选择点击标记置为false
					activity.matchManager.inRoom = false;
				}
				break;
			case 425:
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("报名提示").setMessage(
						"您已经报名其他" + message.arg1 + "场比赛，报名本场比赛将会退出其他比赛，是否继续报名？").setNegativeButton("取消",
						new EnrollCancelClickListener(this)).setPositiveButton("确认", new EnrollConfirmClickListener(this)).setCancelable(false)
						.show();
				break;
			case 426:
				// 声音设置框弹出
				if (activity.settingsPopup != null) {
					if (!activity.settingsPopup.isShowing()) {
						Logger.log("声音设置！");
						activity.settingsPopup.showAtLocation(activity.settingsView, Gravity.CENTER, 0, 0);
					} else {
						activity.settingsPopup.dismiss();
					}
				}
				break;
			case 427:
				// 绑定比赛列表
				if (activity.dayMatchGrid != null) {
					// Both the adapter and the click listener are bound only when the day match
					// grid exists.
					activity.dayMatchGrid.setAdapter(activity.matchManager.matchListAdapter);
					activity.dayMatchGrid.setOnItemClickListener(new DayMatchItemClickListener(activity));
				}
				break;
			case 428:
				// 从比赛列表返回父类游戏列表
				if (activity.dayMatchGrid != null) {
					activity.dayMatchGrid.setVisibility(View.INVISIBLE);
					activity.gridParentList.setVisibility(View.VISIBLE);
					activity.backType = 1;
					Logger.log("切换账号聚焦情况1：" + activity.musicButton.hasFocus());
					// A button holding focus loses focusability and its image, so focus is not
					// left on the settings or account buttons after the return.
					if (activity.musicButton.hasFocus()) {
						activity.musicButton.setFocusable(false);
						activity.musicButton.setFocusableInTouchMode(false);
						activity.musicButton.setImageResource(0);
					}
					if (activity.switchAccountButton.hasFocus()) {
						activity.switchAccountButton.setFocusable(false);
						activity.switchAccountButton.setFocusableInTouchMode(false);
						activity.switchAccountButton.setImageResource(0);
					}
					Logger.log("切换账号聚焦情况2：" + activity.switchAccountButton.hasFocus());
				}
				break;

			case 1000:
				if (activity.loadingDialog != null) {
					// 停掉loading
					activity.loadingDialog.cancel();
					activity.loadingDialog.dismiss();
					activity.dismissLoading();
				}
				activity.showMessageDialog("领取金币失败,请重新登陆领取金币,如果未领取成功,请联系客服!", (byte) 0);
				break;
			case 1002:
				if (activity.messageListener != null) {
					// arg1, arg2 and obj are forwarded unchanged, and the message is dropped when
					// no listener is set.
					activity.messageListener.onMessage(message.arg1, message.arg2, message.obj);
				}
				break;
			case 1003: {
				PhoneMajiongActivity.onNotice();
				break;
			}

			case 1004:// 打开网页
				Logger.log("startweb111");
				// obj must be a URL string; if no installed app handles it, startActivity throws,
				// and the outer catch logs it.
				Uri uri = Uri.parse((String) message.obj);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				activity.startActivity(intent);
				Logger.log("startweb222");
				break;

			}

		} catch (Exception e) {
			Logger.log("Exception in initHandler err:" + e.toString() + " msg.what: "
					+ message.what);
		}
	}

}
