package com.iflytek.commonlibrary.electronic.data;

import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;

import java.util.ArrayList;

/**
 * The card of the electronic homework being answered, shared by its list and page screens. A
 * flat position counts the small questions of all big questions in order.
 */
public enum ElectronicData {
	INSTANCE;

	private static final String[] NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	private final ArrayList<ElectronicCardListModel> cardList = new ArrayList<ElectronicCardListModel>();

	public ArrayList<ElectronicCardListModel> getCardList() {
		return cardList;
	}

	public int getTotalSmallSize() {
		int total = 0;
		for (ElectronicCardListModel model : cardList) {
			total += model.getSmallList().size();
		}
		return total;
	}

	/** The small question at a flat position, or null past the end. */
	public ElectronicQuestionModel getModelByPosition(int position) {
		int big = getBigPosition(position);
		return big < 0 ? null : cardList.get(big).getSmallList().get(getSmallPosition(position));
	}

	/** The flat position of a small question given by its big and small index. */
	public int getPosition(int bigPosition, int smallPosition) {
		int position = smallPosition;
		for (int i = 0; i < bigPosition && i < cardList.size(); i++) {
			position += cardList.get(i).getSmallList().size();
		}
		return position;
	}

	/** The big question holding a flat position, or -1 when there is none. */
	public int getBigPosition(int position) {
		if (position < 0) {
			return -1;
		}
		for (int i = 0; i < cardList.size(); i++) {
			int size = cardList.get(i).getSmallList().size();
			if (position < size) {
				return i;
			}
			position -= size;
		}
		return -1;
	}

	/** The index within its big question of a flat position. */
	public int getSmallPosition(int position) {
		int big = getBigPosition(position);
		return big < 0 ? -1 : position - getPosition(big, 0);
	}

	/** The Chinese ordinal heading of a big question, e.g. 3 gives "三、" and 12 gives "十二、". */
	public static String getBigSortStr(int sort) {
		String str;
		if (sort <= 10) {
			str = NUMBERS[sort];
		} else if (sort < 20) {
			str = "十" + NUMBERS[sort % 10];
		} else {
			str = NUMBERS[sort / 10] + "十" + (sort % 10 == 0 ? "" : NUMBERS[sort % 10]);
		}
		return str + "、";
	}
}
