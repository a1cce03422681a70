/*
 * Holds one interview entry (title, content, read and ask counts, optional start and end times,
 * ids and a status flag) and lets Android pass it between components as a Parcel. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, since the constructor
 * reads them back by position. CREATOR is the hook the platform calls to rebuild instances.
 */
package com.huawei.android.knowledge.module.interview.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 问答
 *
 *
 */
public class InterviewEntity implements Parcelable {
    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<InterviewEntity> CREATOR = new Creator<InterviewEntity>() {
        @Override
        public InterviewEntity createFromParcel(Parcel source) {
            return new InterviewEntity(source);
        }

        @Override
        public InterviewEntity[] newArray(int size) {
            return new InterviewEntity[size];
        }
    };
    //是否报名的状态
    private boolean statue;
    //标题
    private String title;
    //内容
    private String content;
    //浏览量
    private long mobileReadCount;
    //报名人数
    private long askCount;
    // 开始时间
    private Long startTime;
    // 结束时间
    private Long endTime;
    
    private int id;
    
    private int num;
    
    private String w3Id;
    
    private String userName;

    public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getW3Id() {
		return w3Id;
	}

	public void setW3Id(String w3Id) {
		this.w3Id = w3Id;
	}

	public InterviewEntity() {

    }

    public InterviewEntity(Parcel source) {
        // Reverses the int written for statue: any non-zero value reads as true.
        statue = source.readInt() != 0;
        title = source.readString();
        content = source.readString();
        mobileReadCount = source.readLong();
        askCount = source.readLong();
        // readValue with the Long class loader restores the boxed value, null included, matching
        // writeValue in writeToParcel.
        startTime = (Long) source.readValue(Long.class.getClassLoader());
        endTime = (Long) source.readValue(Long.class.getClassLoader());
        // id, num and w3Id come last because writeToParcel writes them last; reordering either
        // side misaligns every later field.
        id = source.readInt();
		num = source.readInt();
        w3Id = source.readString();
    }

    public String getTitle() {
        return title;
    }


    public boolean isStatue() {
        return statue;
    }

    public void setStatue(boolean statue) {
        this.statue = statue;
    }

    public long getMobileReadCount() {
        return mobileReadCount;
    }

    public void setMobileReadCount(long mobileReadCount) {
        this.mobileReadCount = mobileReadCount;
    }

    public long getAskCount() {
        return askCount;
    }

    public void setAskCount(long askCount) {
        this.askCount = askCount;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // statue travels as an int, 1 for true and 0 for false.
        parcel.writeInt(statue ? 1 : 0);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeLong(mobileReadCount);
        parcel.writeLong(askCount);
        // startTime and endTime are boxed Longs written as values, so either may be null.
        parcel.writeValue(startTime);
        parcel.writeValue(endTime);
        parcel.writeInt(id);
        parcel.writeInt(num);
        parcel.writeString(w3Id);
    }


}
