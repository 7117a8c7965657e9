/*
 * Describes one cached picture for an artist or an album. The picture is identified by a name or a
 * numeric id, together with a source tag and a size type. All the shorter constructors delegate to
 * the five-argument one, filling in -1 for a missing id, "UnknowName" for a missing name and true
 * for isArtist. isValid rejects entries that lack a source or type, or that carry both default
 * identifiers. equals builds on isValid: entries first must agree on artist flag, source and type,
 * and then are matched by id or, failing that, by name.
 */
package com.dalrira.music.database;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The fields are public and also have getters and setters, so callers may change them directly.
 * The constructors never set ID, mPicUrl or mLastModifyTime, so these start at 0, null and 0.
 */
public class ImageDataBaseEntry implements Serializable{

	private static final long serialVersionUID = -8010954050804529428L;
	
	/**
	 * -1 and defaultName together mark "no identifier". An entry holding both is treated as
	 * invalid by isValid.
	 */
	public static final long defaultID = -1;
	public static final String defaultName = "UnknowName";
	/**
	 * Possible values for mSource. equals compares sources ignoring case.
	 */
	public static final String COOLYUN_SOURCE = "coolyun";
	public static final String BAIDU_SOURCE = "baidu";
	public static final String ATMD_SOURCE = "atmd";
	
	/**
	 * Possible values for mType, the picture size.
	 */
	public final static String SMALL_TYPE = "small";
	public final static String MIDDLE_TYPE = "middle";
	public final static String BIG_TYPE = "big";
	
	/**
	 * 构造方法：创建一个默认的：歌手\专辑
	 * @param name
	 * @param source
	 * @param type
	 */
	public ImageDataBaseEntry( String name,String source, String type) {
		// Gives no id: mNameID becomes -1 and the entry is marked as an artist picture.
		this(name, defaultID, source, type,true);
	}
	/**
	 * 构造方法：创建一个默认的：歌手\专辑
	 * @param NameID
	 * @param source
	 * @param type
	 */
	public ImageDataBaseEntry( long NameID,String source, String type) {
		// Gives no name: mName becomes "UnknowName", so equals can match this entry only through
		// its id.
		this(defaultName, NameID, source, type,true);
	}
	
	/**
	 * 构造方法：创建一个默认的：歌手\专辑
	 * @param name
	 * @param source
	 * @param type
	 * @param isArtist 是否是歌手的PIC
	 */
	public ImageDataBaseEntry( String name,String source, String type,boolean isArtist) {
		this(name, defaultID, source, type,isArtist);
	}
	/**
	 * 构造方法：创建一个默认的：歌手\专辑
	 * @param NameID
	 * @param source
	 * @param type
	 * @param isArtist 是否是歌手的PIC
	 */
	public ImageDataBaseEntry( long NameID,String source, String type,boolean isArtist) {
		this(defaultName, NameID, source, type,isArtist);
	}
	
	/**
	 * 构造方法：创建一个默认的：歌手\专辑
	 * @param name
	 * @param NameID
	 * @param source
	 * @param type
	 * @param isArtist 是否是歌手的PIC
	 */
	public ImageDataBaseEntry( String name, long NameID,String source, String type,boolean isArtist) {
		// The picture URL is treated as valid from the start, even though mPicUrl is still null at
		// this point.
		this.mNameID = NameID;
		this.mSource = source;
		this.mType = type;
		this.mName = name;
		this.mPicUrlValid = true;
		this.mIsArtist = isArtist;
	}
	
	@Override
	public String toString() {
		return "ImageData [  name: " + mName + ",mNameID:" + mNameID + ", from:" + mSource + "],mPicUrl:" + mPicUrl + ",valid:" + mPicUrlValid+",type:"+mType;
	}
	
	/**
	 * 该ImageDataBaseEntry 对象 是否是一个有效的对象
	 */
	public boolean isValid() {
		boolean isValid = false;
		// Name and id are checked only after source and type are both non-empty. For example, with
		// source and type set, name "unknowname" and id -1 give false, because the name comparison
		// ignores case. Name "X" with id -1 gives true.
		if (!TextUtils.isEmpty(mSource) && !TextUtils.isEmpty(mType)) {
			if ((mName.equalsIgnoreCase(defaultName) && mNameID == -1)) {
				isValid = false;
			} else {
				isValid = true;
			}
		} else {
			isValid = false;
		}
		return isValid;
	}
	
	@Override
	public boolean equals(Object obj) {
	    if (obj == this) {
	        return true;
	    }
	    if (obj == null) {
	        return false;
	    }
	    if (getClass() != obj.getClass()) {
	        return false;
	    }
	    final ImageDataBaseEntry other = (ImageDataBaseEntry) obj;
	    // Only the argument's validity is checked, not that of this entry.
	    if(!other.isValid()){
	    	return false;  
	    }
	    if((other.mIsArtist != this.mIsArtist)||(!this.mSource.equalsIgnoreCase(other.mSource))||(!this.mType.equalsIgnoreCase(other.mType))){
	    	return false;  
	    }
		//两者都是无效 ID：按名字比较
		if (mNameID == -1 && other.mNameID == -1) {
			return mName.equalsIgnoreCase(other.mName);
		}
		//ID值不同：按名字比较
		if (mNameID != other.mNameID) {
			// With different ids, the names must match and must not be the default name. For
			// example, ids 5 and 7 with name "Song" on both are equal, but ids 5 and 7 with
			// "UnknowName" on both are not.
			return mName.equalsIgnoreCase(other.mName) && !defaultName.equalsIgnoreCase(mName);
		}
	    // The ids are equal and not both -1, so the names are not compared. Ids 5 and 5 match even
	    // with different names.
	    return true;
	    
	}
	@Override
	public int hashCode() {
		// Every instance returns the same value, so the hash always agrees with equals, whatever
		// fields equals compares.
		return 	"ImageDataBaseEntry".hashCode();
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public long getmNameID() {
		return mNameID;
	}

	public void setmNameID(long mNameID) {
		this.mNameID = mNameID;
	}

	public String getmPicUrl() {
		return mPicUrl;
	}

	public void setmPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}

	public boolean ismPicUrlValid() {
		return mPicUrlValid;
	}

	public void setmPicUrlValid(boolean mPicUrlValid) {
		this.mPicUrlValid = mPicUrlValid;
	}

	public String getmSource() {
		return mSource;
	}

	public void setmSource(String mSource) {
		this.mSource = mSource;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public boolean ismIsArtist() {
		return mIsArtist;
	}

	public void setmIsArtist(boolean mIsArtist) {
		this.mIsArtist = mIsArtist;
	}

	public long getmLastModifyTime() {
		return mLastModifyTime;
	}

	public void setmLastModifyTime(long mLastModifyTime) {
		this.mLastModifyTime = mLastModifyTime;
	}

	/**
	 * Not set by any constructor and not used by equals or toString.
	 */
	public long ID;
	public long mNameID;
	public String mName;
	
	public String mPicUrl;

	public boolean mPicUrlValid;
	
	public String mSource;
	
	public String mType;
	//是否是歌手的PIC
	public boolean mIsArtist;
	//最近修改时间
	public long mLastModifyTime;
}
