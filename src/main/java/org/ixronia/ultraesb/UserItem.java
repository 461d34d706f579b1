/*
 * Serializable holder for one user record. Every field is a nullable wrapper that starts as null.
 * UserJsonSequence fills it from a JSON request body and reads each field to bind SQL parameters
 * for the NK_WEB_USER table.
 */
package org.ixronia.ultraesb;

import java.io.Serializable;

public class UserItem implements Serializable {
     /**
      * Fixed serialization id; changing it makes instances serialized under the old id fail to
      * deserialize.
      */
     private static final long serialVersionUID = -1980650417265027128L;

    // Fields    

     private String wuid = null;
     private String wuuser = null;
     /**
      * Written to WUPASSWORD as given, but the GET query never selects it.
      */
     private String wupassword = null;
     private String wuname = null;
     /**
      * Bound as 0 when null, on both insert and update.
      */
     private Integer wusex = null;
     private String wumobile = null;
     private String wuemail = null;
     /**
      * Ignored on writes; the sequence stores the current epoch milliseconds in WULAST instead.
      */
     private Long wulast = null;
     /**
      * Bound as 0 when null on update; inserts always write 0 regardless of this value.
      */
     private Integer wudel = null;
     private String wuapp = null;

	public String getWuid() {
		return wuid;
	}

	public void setWuid(String wuid) {
		this.wuid = wuid;
	}

	public String getWuuser() {
		return wuuser;
	}

	public void setWuuser(String wuuser) {
		this.wuuser = wuuser;
	}

	public String getWupassword() {
		return wupassword;
	}

	public void setWupassword(String wupassword) {
		this.wupassword = wupassword;
	}

	public String getWuname() {
		return wuname;
	}

	public void setWuname(String wuname) {
		this.wuname = wuname;
	}

	public Integer getWusex() {
		return wusex;
	}

	public void setWusex(Integer wusex) {
		this.wusex = wusex;
	}

	public String getWumobile() {
		return wumobile;
	}

	public void setWumobile(String wumobile) {
		this.wumobile = wumobile;
	}

	public String getWuemail() {
		return wuemail;
	}

	public void setWuemail(String wuemail) {
		this.wuemail = wuemail;
	}

	public Long getWulast() {
		return wulast;
	}

	public void setWulast(Long wulast) {
		this.wulast = wulast;
	}

	public Integer getWudel() {
		return wudel;
	}

	public void setWudel(Integer wudel) {
		this.wudel = wudel;
	}

	public String getWuapp() {
		return wuapp;
	}

	public void setWuapp(String wuapp) {
		this.wuapp = wuapp;
	}

}
