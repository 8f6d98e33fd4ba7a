/*
 * Serializable holder for one history-page score row. All of its fields are public and are also
 * exposed through plain getters and setters, and score, date and day are kept as Strings.
 */
package wyb.wykj.com.wuyoubao.bean;

import java.io.Serializable;

/**
 * 历史页分数实体类
 */
public class HistoryDetailBean implements Serializable{


	/**
	 * Fixed so that instances serialized earlier still deserialize after compatible field changes;
	 * changing it makes them unreadable.
	 */
	private static final long serialVersionUID = -411432613213192656L;
	public String historyDate;//日期
	public String historyDay;//是星期几？
	public String historyScore;//分数
	
	public String historySafeTips;
	public String historyOtherInfos;
	
	/**
	 * A boxed Boolean starting at false. setIsEmpty accepts null, and unboxing a null from
	 * getIsEmpty would throw NullPointerException.
	 */
	public Boolean isEmpty = false;//空记录标记
	
	public String historyEmptyInfo;

	/**
	 * Follows the same boxed-Boolean rule as isEmpty: false by default, and null only if it is set
	 * so.
	 */
	public Boolean isUnsafe=false;
	
	public void setHistoryDate(String historyDate){
		this.historyDate = historyDate;
	}
	
	public String getHistoryDate(){
		return historyDate;
	}
	
	
	public void setHistoryDay(String historyDay){
		this.historyDay = historyDay;
	}
	
	
	
	public String getHistoryDay(){
		return historyDay;
	}
	
	
	
	public void setHistoryScore(String historyScore){
		this.historyScore = historyScore;
	}
	
	
	
	public String getHistoryScore(){
		return historyScore;
	}
	
	
	
	
	public void setHistorySafeTips(String historySafeTips){
		this.historySafeTips = historySafeTips;
	}
	
	
	
	public String getHistorySafeTips(){
		return historySafeTips;
	}
	
	
	
	public void setHistoryOtherInfos(String historyOtherInfos){
		this.historyOtherInfos = historyOtherInfos;
	}
	
	
	
	public String getHistoryOtherInfos(){
		return historyOtherInfos;
	}
	
	
	
	public void setIsEmpty(Boolean isEmpty){
		this.isEmpty = isEmpty;
	}
	
	
	public Boolean getIsEmpty(){
		return isEmpty;
	}
	
	
	public void setHistoryEmptyInfo(String historyEmptyInfo){
		this.historyEmptyInfo = historyEmptyInfo;
	}
	
	
	public String getHistoryEmptyInfo(){
		return historyEmptyInfo;
	}

	public void setIsUnsafe(Boolean isUnsafe){
		this.isUnsafe=isUnsafe;
	}

	public Boolean getIsUnsafe(){
		return isUnsafe;
	}


}
