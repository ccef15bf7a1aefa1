// debug game shortcuts bound to the cheat keys
public final class CheatCodes extends BaseCanvas {

	/**
	 * Each cheat is armed by pressing its four keys in this order on successive calls.
	 */
	public static final int[] debugKeys = { 0x40, 0x100, 0x1000, 0x4000 };
	/**
	 * Counts matched debug keys from 0 to 4; 4 means armed, and the same holds for playStep and
	 * levelStep.
	 */
	public static int debugStep = 0;
	public static final int[] playKeys = { 0x1000, 0x4000, 0x40, 0x100 };
	public static int playStep = 0;
	public static final int[] levelKeys = { 0x40, 0x4000, 0x1000, 0x100 };
	public static int levelStep = 0;
	/**
	 * Level digits entered after the level sequence, from 0 to 2; digits holds the tens digit,
	 * then the ones digit.
	 */
	public static int digitIndex = 0;
	public static int[] digits = new int[2];

	public static void checkCheats() {
		// level jump: key sequence, then two digits
		if (levelStep < 4) {
			if (Keys.pressed(levelKeys[levelStep])) {
				++levelStep;
				if (levelStep == 4) {
					Session.showMessage("level cheat activated!", false);
				}
			} else if (Keys.pressed(levelKeys[0])) {
				levelStep = 1;
			} else if (Keys.pressed(-1)) {
				levelStep = 0;
			}
		} else if (digitIndex == 2) {
			// This runs on the call after the second digit. Example: digits 2 and 3 give 23; with
			// multiWorld that is world 22 / 8 = 2, stage 22 % 8 = 6, otherwise world 0, stage 22.
			// Outside 1..64, for example 00, no jump happens but the state still resets.
			final int target = 10 * digits[0] + digits[1];
			if (target > 0 && target <= 64) {
				Loader.startLevel();
				if (Config.multiWorld) {
					Config.currentWorld = (target - 1) / 8;
					Config.stage = (target - 1) % 8;
				} else {
					Config.currentWorld = 0;
					Config.stage = target - 1;
				}
				Stages.enter(false);
				MenuStack.replace(8);
				Session.showMessage(new StringBuffer().append("jump to level ")
						.append(target).toString(), false);
			}
			digitIndex = 0;
			levelStep = 0;
		} else if (Keys.pressed(0x20)) {
			// Keys 0x20 through 0x4000, each one bit higher, enter the digits 0 through 9.
			digits[digitIndex++] = 0;
		} else if (Keys.pressed(0x40)) {
			digits[digitIndex++] = 1;
		} else if (Keys.pressed(0x80)) {
			digits[digitIndex++] = 2;
		} else if (Keys.pressed(0x100)) {
			digits[digitIndex++] = 3;
		} else if (Keys.pressed(0x200)) {
			digits[digitIndex++] = 4;
		} else if (Keys.pressed(0x400)) {
			digits[digitIndex++] = 5;
		} else if (Keys.pressed(0x800)) {
			digits[digitIndex++] = 6;
		} else if (Keys.pressed(0x1000)) {
			digits[digitIndex++] = 7;
		} else if (Keys.pressed(0x2000)) {
			digits[digitIndex++] = 8;
		} else if (Keys.pressed(0x4000)) {
			digits[digitIndex++] = 9;
		} else if (Keys.pressed(-1)) {
			digitIndex = 0;
			levelStep = 0;
		}
		// gameplay cheats: key sequence, then one action key
		if (playStep < 4) {
			if (Keys.pressed(playKeys[playStep])) {
				++playStep;
			} else if (Keys.pressed(playKeys[0])) {
				playStep = 1;
			} else if (Keys.pressed(~playKeys[playStep])) {
				playStep = 0;
			}
		} else if (Keys.pressed(0x20)) {
			playStep = 0;
			Session.showMessage("win level!", false);
			Config.addWin(1);
		} else if (Keys.pressed(0x40)) {
			Config.shield = -1;
			playStep = 0;
		} else if (Keys.pressed(0x80)) {
			Config.setPower(100);
			Session.showMessage("full power!", false);
			playStep = 0;
		} else if (Keys.pressed(0x100)) {
			Config.respawn = !Config.respawn;
			Session.showMessage("respawn changed!", false);
			playStep = 0;
		} else if (Keys.pressed(0x200)) {
			// The ammo, reload, stock and god mode actions leave playStep at 4, so more actions
			// work until an unlisted key resets it.
			Config.ammo = 8;
			Config.ammoTimer = 0;
		} else if (Keys.pressed(0x400)) {
			Resources.reload();
		} else if (Keys.pressed(0x800)) {
			Config.stock = 32;
		} else if (Keys.pressed(0x1000)) {
			Config.godMode = true;
		} else if (Keys.pressed(-1)) {
			playStep = 0;
		}
		// debug cheats: key sequence, then one action key
		if (debugStep < 4) {
			if (Keys.pressed(debugKeys[debugStep])) {
				++debugStep;
			} else if (Keys.pressed(~debugKeys[debugStep])) {
				debugStep = 0;
			}
		} else {
			if (Keys.pressed(0x10000)) {
				++Counters.total;
			} else if (Keys.pressed(0x8000)) {
				DebugConsole.visible = true;
			} else if (!Keys.pressed(-1)) {
				return;
			}
			debugStep = 0;
		}
	}
}
