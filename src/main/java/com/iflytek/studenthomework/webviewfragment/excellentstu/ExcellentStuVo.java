/*
 * Groups the homework entries of one subject: the subject text, its id and a work id, plus the
 * list of ExcellentStu entries. It is Serializable so the detail screen can receive a list of
 * these as an intent extra, which it flattens entry by entry.
 */
package com.iflytek.studenthomework.webviewfragment.excellentstu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 对应的每个学科的内有多个学生作业，加一层
 */
public class ExcellentStuVo implements Serializable {
	private String type ;  //学科
	private String typeId ;
        private String workId ;
	/**
	 * Starts as an empty list so addExcellentStu works after the no-arg constructor; the
	 * constructors and setDats store the list they are given instead.
	 */
	private List<ExcellentStu> dats = new ArrayList<ExcellentStu>() ;

	public ExcellentStuVo() {
	}
	
	public ExcellentStuVo(String type, String typeId, String workId, List<ExcellentStu> dats) {
		super();
		this.type = type;
		this.typeId = typeId;
		this.dats = dats;
                this.workId = workId ;
	}

        /**
         * This form leaves typeId and workId null; the detail screen copies typeId into each
         * InfoVo, so those entries carry a null id.
         */
        public ExcellentStuVo( String type, List<ExcellentStu> dats) {
                super();
                this.type = type;
                this.dats = dats;
        }

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ExcellentStu> getDats() {
		return dats;
	}

	public void setDats(List<ExcellentStu> dats) {
		this.dats = dats;
	}
	
	public void addExcellentStu(ExcellentStu info){
	    this.dats.add(info) ;
	}
}
