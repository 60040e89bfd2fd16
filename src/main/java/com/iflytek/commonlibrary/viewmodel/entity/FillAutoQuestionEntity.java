package com.iflytek.commonlibrary.viewmodel.entity;

/**
 * An auto-fill question's answers: per blank, the typed text and the picture of it.
 */
public class FillAutoQuestionEntity {
	public static class Answer {
		public static class AnswerBean {
			public static class DetailAnswerBean {
				private String answerAddress;
				private String blankAnswer;

				public String getAnswerAddress() {
					return answerAddress;
				}

				public void setAnswerAddress(String answerAddress) {
					this.answerAddress = answerAddress;
				}

				public String getBlankAnswer() {
					return blankAnswer;
				}

				public void setBlankAnswer(String blankAnswer) {
					this.blankAnswer = blankAnswer;
				}
			}
		}
	}
}
