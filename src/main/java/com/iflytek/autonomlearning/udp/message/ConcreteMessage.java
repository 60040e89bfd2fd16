/*
 * Message fields whose package-private constructor lets only same-package code, such as
 * MessageFactory, create instances.
 */
package com.iflytek.autonomlearning.udp.message;

public class ConcreteMessage {
	  public String userid;
      public int studySection;
      public int level;
      public int module;
      public String action;

      ConcreteMessage() {}
}
