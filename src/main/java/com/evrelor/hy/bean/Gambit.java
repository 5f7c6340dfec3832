/*
 * Holds a gambit's id and name and can travel through both Java serialization and an Android
 * Parcel. writeToParcel writes the id and then the name, and the Parcel constructor reads them
 * back in that same order, so the two must change together or fields will be read misaligned.
 */
package com.evrelor.hy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * gambit对象
 * 
 * 
 */
public class Gambit implements Serializable,Parcelable {

	private static final long serialVersionUID = -8302335106513728093L;
	
	private int gambitId;
	
	private String gambitName;
	
	public Gambit(){
		
	}
	
	/**
	 * The reads must mirror writeToParcel exactly: the int first, then the string.
	 */
	public Gambit(Parcel in){
		this.gambitId = in.readInt();
		this.gambitName = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(gambitId);
		out.writeString(gambitName);
		
	}
	
	/**
	 * Android rebuilds Parcelables through a public static field named exactly CREATOR; without
	 * it, unparceling a Gambit fails at runtime.
	 */
	public static final Parcelable.Creator<Gambit> CREATOR = new Creator<Gambit>() {
		
		@Override
		public Gambit[] newArray(int size) {
			return new Gambit[size];
		}
		
		@Override
		public Gambit createFromParcel(Parcel in) {
			return new Gambit(in);
		}
	};

	public int getGambitId() {
		return gambitId;
	}

	public void setGambitId(int gambitId) {
		this.gambitId = gambitId;
	}

	public String getGambitName() {
		return gambitName;
	}

	public void setGambitName(String gambitName) {
		this.gambitName = gambitName;
	}
	
	

}
