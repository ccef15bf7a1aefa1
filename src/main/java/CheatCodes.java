// debug game shortcuts bound to the cheat keys
public final class CheatCodes extends BaseCanvas {

	public static final int[] cheatKeysB = { 64, 256, 4096, 16384 };
	public static int stageD = 0;
	public static final int[] cheatKeysA = { 4096, 16384, 64, 256 };
	public static int stageE = 0;
	public static final int[] cheatKeysC = { 64, 16384, 4096, 256 };
	public static int stageF = 0;
	public static int digitIndex = 0;
	public static int[] digits = new int[2];

	public static void checkCheats() {
		// level jump: key sequence, then two digits
		if (CheatCodes.stageF < 4) {
			if (Keys.pressed(CheatCodes.cheatKeysC[CheatCodes.stageF])) {
				++CheatCodes.stageF;
				if (CheatCodes.stageF == 4) {
					Session.showMessage("level cheat activated!", false);
				}
			} else if (Keys.pressed(CheatCodes.cheatKeysC[0])) {
				CheatCodes.stageF = 1;
			} else if (Keys.pressed(-1)) {
				CheatCodes.stageF = 0;
			}
		} else if (CheatCodes.digitIndex == 2) {
			final int target = 10 * CheatCodes.digits[0] + CheatCodes.digits[1];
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
			CheatCodes.digitIndex = 0;
			CheatCodes.stageF = 0;
		} else if (Keys.pressed(32)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 0;
		} else if (Keys.pressed(64)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 1;
		} else if (Keys.pressed(128)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 2;
		} else if (Keys.pressed(256)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 3;
		} else if (Keys.pressed(512)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 4;
		} else if (Keys.pressed(1024)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 5;
		} else if (Keys.pressed(2048)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 6;
		} else if (Keys.pressed(4096)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 7;
		} else if (Keys.pressed(8192)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 8;
		} else if (Keys.pressed(16384)) {
			CheatCodes.digits[CheatCodes.digitIndex++] = 9;
		} else if (Keys.pressed(-1)) {
			CheatCodes.digitIndex = 0;
			CheatCodes.stageF = 0;
		}
		// gameplay cheats: key sequence, then one action key
		if (CheatCodes.stageE < 4) {
			if (Keys.pressed(CheatCodes.cheatKeysA[CheatCodes.stageE])) {
				++CheatCodes.stageE;
			} else if (Keys.pressed(CheatCodes.cheatKeysA[0])) {
				CheatCodes.stageE = 1;
			} else if (Keys.pressed(~CheatCodes.cheatKeysA[CheatCodes.stageE])) {
				CheatCodes.stageE = 0;
			}
		} else if (Keys.pressed(32)) {
			CheatCodes.stageE = 0;
			Session.showMessage("win level!", false);
			Config.addWin(1);
		} else if (Keys.pressed(64)) {
			Config.shield = -1;
			CheatCodes.stageE = 0;
		} else if (Keys.pressed(128)) {
			Config.setPower(100);
			Session.showMessage("full power!", false);
			CheatCodes.stageE = 0;
		} else if (Keys.pressed(256)) {
			Config.respawn = !Config.respawn;
			Session.showMessage("respawn changed!", false);
			CheatCodes.stageE = 0;
		} else if (Keys.pressed(512)) {
			Config.ammo = 8;
			Config.ammoTimer = 0;
		} else if (Keys.pressed(1024)) {
			Resources.reload();
		} else if (Keys.pressed(2048)) {
			Config.stock = 32;
		} else if (Keys.pressed(4096)) {
			Config.godMode = true;
		} else if (Keys.pressed(-1)) {
			CheatCodes.stageE = 0;
		}
		// debug cheats: key sequence, then one action key
		if (CheatCodes.stageD < 4) {
			if (Keys.pressed(CheatCodes.cheatKeysB[CheatCodes.stageD])) {
				++CheatCodes.stageD;
			} else if (Keys.pressed(~CheatCodes.cheatKeysB[CheatCodes.stageD])) {
				CheatCodes.stageD = 0;
			}
		} else {
			if (Keys.pressed(65536)) {
				++Counters.total;
			} else if (Keys.pressed(32768)) {
				DebugConsole.visible = true;
			} else if (!Keys.pressed(-1)) {
				return;
			}
			CheatCodes.stageD = 0;
		}
	}
}
