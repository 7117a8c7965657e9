/*
 * Wraps a search keyword so it can be passed in a Parcel, sorted and compared. writeToParcel
 * writes only the keyword and CREATOR reads it back through the constructor, so both sides must
 * read and write in the same order if fields are added.
 */
package com.dalrira.music.discovery.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchWordsBean implements Parcelable,
        Comparable<SearchWordsBean> {
    private String mKeyWord;

    public SearchWordsBean(String keyWord) {
        mKeyWord = keyWord;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mKeyWord);
    }

    public static final Creator<SearchWordsBean> CREATOR = new Creator<SearchWordsBean>() {

        @Override
        public SearchWordsBean createFromParcel(Parcel source) {
            return new SearchWordsBean(source.readString());
        }

        @Override
        public SearchWordsBean[] newArray(int size) {
            return new SearchWordsBean[size];
        }
    };

    @Override
    public int compareTo(SearchWordsBean another) {
        // Orders keywords with String.compareTo, which is case-sensitive; a null keyword on either
        // side throws NullPointerException.
        return this.getKeyWord().compareTo(another.getKeyWord());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if(obj instanceof SearchWordsBean) {
            SearchWordsBean key = (SearchWordsBean)obj;
            // Keywords must match exactly, case included; a null keyword on this side throws
            // NullPointerException.
            return this.getKeyWord().equals(key.getKeyWord());
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // All instances share one constant hash, so equal beans share a hash code and hash sets
        // rely on equals to tell keywords apart.
        return "SearchWordsBean".hashCode();
    }
}
