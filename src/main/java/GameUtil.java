/*
 * Static helpers shared by the game. They cover a fixed string table read by index, integer sine
 * and cosine in degrees scaled by 10000 from a 91-entry quarter-wave table, and loading or saving
 * one byte array in a MIDP record store. They also hold hard-coded data for each stage. The tables
 * are filled once in the static initializer, which the language runs before any static method. The
 * other fields are named constants, including the 176 by 208 pixel screen that Bullet and Enemy
 * test against.
 */
import javax.microedition.rms.RecordStore;

public class GameUtil {
	private static final String[] STRINGS ;
	private static final short[] SINE_TABLE;
	public static final boolean DEBUG = false;

	public static final byte MENU_ITEM_5 = 5;
	public static final byte MENU_ITEM_8 = 8;
	public static final byte MENU_ITEM_1 = 1;
	public static final byte MENU_ITEM_0 = 0;
	public static final byte MENU_ITEM_1_ALT = 1;
	public static final byte MENU_ITEM_10 = 10;
	public static final byte MENU_ITEM_12 = 12;
	public static final byte STATE_NONE = 0;
	public static final byte MENU_ITEM_11 = 11;
	public static final boolean FLAG_OFF_1 = false;
	public static final boolean FLAG_OFF_2 = false;
	public static final boolean FLAG_OFF_3 = false;
	public static final boolean FLAG_TRY = false;

	public static final byte TYPE_0 = 0;
	public static final byte TYPE_1 = 1;
	public static final byte TYPE_10 = 10;
	public static final byte TYPE_11 = 11;
	public static final byte TYPE_12 = 12;
	public static final byte TYPE_13 = 13;
	public static final byte TYPE_2 = 2;
	public static final byte TYPE_3 = 3;
	public static final byte TYPE_4 = 4;
	public static final byte TYPE_5 = 5;
	public static final byte TYPE_6 = 6;
	public static final byte TYPE_7 = 7;
	public static final byte TYPE_8 = 8;
	public static final byte TYPE_9 = 9;
	public static final byte LIMIT_100 = 100;
	public static final byte LIMIT_50 = 50;
	public static final byte LIMIT_15 = 15;

	public static final int SCORE_LIMIT = 100;
	/**
	 * Unlike the constants around it, this field is not final and can be changed at run time.
	 */
	public static byte SPEED_STEP = 3;
	public static final byte LEVEL_ONE = 1;

	public static final byte MODE_0 = 0;
	public static final byte MODE_0_ALT = 0;
	public static final byte MODE_6 = 6;
	public static final byte MODE_3 = 3;
	public static final byte MODE_4 = 4;
	public static final byte MODE_2 = 2;
	public static final byte MODE_1 = 1;
	public static final byte MODE_5 = 5;
	public static final boolean FLAG_ON = true;
	public static final boolean FLAG_OFF_4 = false;

	// indexes into STRINGS
	public static final short[] HELP_ITEMS = {12, 13, 14, 15};
	public static final short[] BLANK_ITEMS = {8, 9, 10, 11};
	public static final short[] MAIN_MENU_ITEMS = {0, 1, 2, 3, 4, 5};
	public static final short[] SETTINGS_MENU_ITEMS = {17, 28};

	/**
	 * Each STR_ constant is a single index into STRINGS and must stay within 0..28, the 29
	 * positions filled below.
	 */
	public static final short STR_EXIT = 5;
	public static final short STR_HELP_TEXT = 12;
	public static final short STR_SOUND = 17;
	public static final short STR_OFF = 26;
	public static final short STR_ENTER_NAME = 21;
	public static final short STR_HELP = 4;
	public static final short STR_OK = 19;
	public static final short STR_ON = 25;
	public static final short STR_PRESS_ANY_KEY = 6;
	public static final short STR_BACK = 16;
	public static final short STR_SETTINGS = 3;
	public static final short STR_PLEASE_WAIT = 18;
	public static final short STR_VICTORY = 20;
	
	static {
		// Positions are fixed by the index constants above, so inserting or removing an entry
		// shifts every later one. The empty entries keep later items at their indexes.
		STRINGS = new String[] {
			"开始游戏", // 0
			"继续游戏",
			"游戏排行",
			"游戏设置",
			"游戏帮助",
			"退出游戏",
			"按任意键继续", // 6
			"", "", "", "", "",
			"操作说明:\n数字2: 上\n数字8: 下\n数字4: 左\n数字6: 右\n数字5: 开火\n数字9: 放保护\n\n客服信息:\n电话:\n400-555-0100\n13800000000\n邮箱:\nservice@mail.example",
			"", "", " ",
			"返回",
			"声音",
			"请稍候...",
			"确定",
			"胜利",
			"输入姓名",
			"", "", "",
			"开",
			"关",
			"", "",
		};
		
		// sine of 0..90 degrees, scaled by 10000
		SINE_TABLE = new short[] {
				0, 175, 349, 524, 698, 872, 1045, 1219, 1392, 1564,
				1736, 1908, 2079, 2249, 2419, 2588, 2756, 2924, 3090, 3255,
				3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695, 4848,
				5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 6156, 6293,
				6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547,
				7660, 7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572,
				8660, 8746, 8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336,
				9397, 9455, 9511, 9563, 9612, 9659, 9703, 9744, 9781, 9816,
				9848, 9877, 9902, 9925, 9945, 9962, 9976, 9986, 9994, 9998,
				10000
		};
		// Declared at the end of the class but assigned here, because a static final field must be
		// assigned exactly once in an initializer. It holds three rows of seven values.
		BASE_LEVELS = new short[][] {
			{1, 35, 1, 0, 2, 171, 3},
			{1, 0, 0, 130, 2, 172, 3},
			{0, 0, 1, 29, 2, 0, 3},
		};
	}
	
	/**
	 * Expects angles of 0 or more. Values above 360 are wrapped, and 360 itself falls to the last
	 * branch, giving SINE_TABLE[90] = 10000. Example: cos(120) reads index 120 - 90 = 30 and
	 * returns -5000.
	 */
	public final static short cos(int angle) {
		if(angle > 360) {
			angle %= 360;
		}
		if(angle < 180) {
			if(angle < 90) {
				return SINE_TABLE[90 - angle];
			} else {
				return (short)(-SINE_TABLE[angle - 90]);
			}
		} else {
			if(angle < 270) {
				return (short)(-SINE_TABLE[270 - angle]);
			} else {
				return SINE_TABLE[angle - 270];
			}
		}	
	}
	
	/**
	 * Example: sin(150) reads SINE_TABLE[30] = 5000, and sin(210) reads -SINE_TABLE[30] = -5000.
	 * Results are in ten-thousandths, so callers divide, as Bullet does.
	 */
	public final static short sin(int angle) {
		if(angle > 360) {
			angle %= 360;
		}
		if(angle < 180) {
			if(angle < 90) {
				return SINE_TABLE[angle];
			} else {
				return SINE_TABLE[180 - angle];
			}
		} else {
			if(angle < 270) {
				return (short)(-SINE_TABLE[angle - 180]);
			} else {
				return (short)(-SINE_TABLE[360 - angle]);
			}
		}
	}
	

	
	/**
	 * There is no range check, so an index outside 0..28 throws ArrayIndexOutOfBoundsException.
	 */
	public final static String getString(int index) {
		return STRINGS[index];
	}
	
	/**
	 * Builds a new array in the order of indexes. An empty array gives an empty array, and a bad
	 * index throws as in getString.
	 */
	public final static String[] getStrings(short[] indexes) {
		if(indexes == null) {
			return null;
		}
		
		String[] ret = new String[indexes.length];
		for(int i = 0; i < indexes.length; i++) {
			ret[i] = STRINGS[indexes[i]];
		}
		
		return ret;
	}
	
	public final static void print(String log) {
		System.out.println(log);
	}
	
	// isRead: load record 1; otherwise replace the store's content with data
	public final static byte[] accessRecordStore(boolean isRead, byte[] data, String fileName) {
		// Every failure is swallowed. A read returns record 1, or null when the store is empty or
		// any RMS call fails, and a write always returns null. Because the store is opened with
		// create set to true, reading a store that does not exist creates it empty.
		byte[] ret = null;
		
		// A write needs data; without it the store is not touched.
		if(data == null && !isRead) {
			return null;
		}
		
		if(!isRead) {
			try {
				// Deleting first makes each write start a fresh store, where addRecord assigns ID
				// 1, the ID that reads ask for. A failed delete, such as for an absent store, is
				// ignored.
				RecordStore.deleteRecordStore(fileName);
			} catch(Exception ex) {
				
			}
		}
		
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(fileName, true);
			
			if(rs.getNumRecords() == 0) {
				if(!isRead) {
					rs.addRecord(data, 0, data.length);
				}
			} else {
				if(isRead) {
					ret = rs.getRecord(1);
				} else {
					// A write reaches this branch only when the delete failed and records remain;
					// record 1 is then overwritten in place.
					rs.setRecord(1, data, 0, data.length);
				}
			}
		} catch(Exception ex) {
		} finally {
			try {
				if(rs != null) {
					// Closing in finally releases the store on every path, including after an
					// exception.
					rs.closeRecordStore();
				}
			} catch(Exception ex) {
			}
		}
		
		return ret;
	}
	
	/**
	 * Allocates a new array on each call and returns null for any level other than 1, 2 or 3. Each
	 * entry starts with a one-byte row followed by rows of three or four bytes. Stage 1 has 11
	 * entries, stage 2 has 13 and stage 3 has 15.
	 */
	public static byte[][][] getLevelData(int level) {
		byte[][][] ret = null;
		
		switch(level) {
		case 1:
			ret = new byte[][][] {
			{{30}, {1, 4, 0}},
			{{20}, {2, 4, 1}},
			{{20}, {3, 4, 2}},
			{{20}, {1, 4, 1}, {3, 4, 2, 3}, {8, 1, 8, 5}},
			{{20}, {2, 3, 7}},
			{{20}, {2, 5, 2}},
			{{20}, {1, 4, 1}, {3, 4, 2, 2}},
			{{20}, {4, 4, 0}, {5, 4, 2, 3}, {2, 4, 5, 6}},
			{{20}, {2, 4, 6}},
			{{20}, {4, 6, 2}, {5, 6, 1, 4}, {8, 1, 8, 7}},
			{{50}, {9, 1, 10}},
			};
			break;
		case 2:
			ret = new byte[][][] {
					{{30}, {1, 5, 0}},
					{{20}, {2, 5, 1}},
					{{20}, {3, 5, 2}},
					{{20}, {1, 5, 2}, {3, 5, 2, 3}, {8, 1, 8, 5}},
					{{20}, {2, 4, 7}},
					{{20}, {1, 5, 2}, {2, 5, 3, 3}},
					{{20}, {2, 5, 1}, {3, 5, 4, 3}},
					{{20}, {1, 5, 3}, {3, 5, 4, 3}},
					{{20}, {4, 4, 3}, {5, 4, 4, 3}, {2, 3, 5, 6}},
					{{20}, {2, 4, 7}},
					{{20}, {4, 6, 4}, {5, 6, 3, 4}, {8, 1, 8, 7}},
					{{20}, {2, 5, 6}},
					{{50}, {9, 1, 9}},
					};
			break;
		case 3:
			ret = new byte[][][] {
					{{30}, {1, 5, 3}},
					{{20}, {3, 5, 4}},
					{{20}, {2, 4, 7}},
					{{20}, {1, 5, 3}, {3, 5, 4, 3}, {8, 1, 8, 5}},
					{{20}, {1, 6, 2}, {2, 6, 3, 3}},
					{{20}, {2, 6, 1}, {3, 6, 4, 3}},
					{{20}, {1, 6, 3}, {3, 6, 4, 3}},
					{{20}, {4, 5, 3}, {5, 5, 4, 3}, {2, 3, 5, 6}},
					{{20}, {1, 6, 3}},
					{{20}, {3, 6, 4}},
					{{20}, {2, 4, 5}},
					{{20}, {2, 4, 7}},
					{{20}, {4, 6, 4}, {5, 6, 3, 4}, {8, 1, 8, 7}},
					{{20}, {2, 5, 6}},
					{{50}, {13, 1, 13}, {12, 1, 12}},
					};
			break;
		}	
		
		return ret;
	}
	
	public static final byte CODE_5 = 5;
	public static final byte CODE_6 = 6;
	public static final byte CODE_4 = 4;
	public static final byte CODE_2 = 2;
	public static final byte CODE_1 = 1;
	public static final byte CODE_0 = 0;
	public static final byte CODE_3 = 3;
	
	/**
	 * These are the pixel bounds for Bullet.isOutOfBounds, Enemy's edge tests and Enemy's choice
	 * of starting direction.
	 */
	public static final int SCREEN_HEIGHT = 208;
	public static final int SCREEN_WIDTH = 176;

	// The last of the stages that getLevelData holds.
	public static final byte lastStage = 3;

	public static final short[][] BASE_LEVELS;
}
