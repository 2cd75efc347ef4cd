package cn.com.prinofen.openapi.appcenter.entity;

public class TokenTime {
	/**
	 * token令牌
	 */
	private String token;
	/**
	 * token失效时间
	 */
	private Long invalidTime;
	

	
	/**
	 * 设置Token
	 * @param sToken
	 */
	public void setToken(String sToken){
		this.token = sToken;
	}
	
	
	/**
	 * 获取Token
	 * @return
	 */
	public String getToken(){
		return this.token;
	}
	
	
	/**
	 * 设置失效时间
	 * @param  sTime
	 */
	public void setInvalidTime(Long sTime){
		this.invalidTime = sTime;
	}
	

	
	/**
	 * 获取失效时间
	 * @return
	 */
	public Long getInvalidTime(){
		return this.invalidTime;
	}
}
