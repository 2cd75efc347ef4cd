package cn.com.prinofen.openapi.appcenter.entity;

/**
 * 图片的基本属性
 *
 */
public class MultiImgShareInfo {

	private String imgId;
	private String imgUrl;
	private String imgName;
	private String imgSize;
	private String imgThumb;
	private String imgDes;

	/**
	 * 返回图片的Id
	 * @return 返回图片的Id
	 */
	public String getId() {
		return imgId;
	}
	
	/**
	 * 设置图片的Id
	 * @param imgid 图片的Id
	 */
	public void setId(String imgid) {
		this.imgId = imgid;
	}

	/**
	 * 返回图片的url
	 * @return 图片的url地址
	 */
	public String getUrl() {
		return imgUrl;
	}
	
	/**
	 * 设置图片的URL
	 * @param imgurl 图片的URL
	 */
	public void setUrl(String imgurl){
		this.imgUrl = imgurl;
	}
	
	/**
	 * 返回图片名称
	 * @return 图片名称
	 */
	public String getName() {
		return imgName;
	}
	
	/**
	 * 设置图片的名称
	 * @param imgname 图片的名称
	 */
	public void setName(String imgname){
		this.imgName = imgname;
	}

	/**
	 * 返回图片大小
	 * @return 图片大小
	 */
	public String getSize() {
		return imgSize;
	}
	
	/**
	 * 设置图片大小
	 * @param imgsize 图片大小
	 */
	public void setSize(String imgsize){
		this.imgSize = imgsize;
	}
	
	/**
	 * 返回图片缩略图
	 * @return 图片缩略图
	 */
	public String getThumb() {
		return imgThumb;
	}
	/**
	 * 设置图片缩略图
	 * @param imgthumb 图片缩略图
	 */

	public void setThumb(String imgthumb){
		this.imgThumb = imgthumb;
	}
	
	/**
	 * 返回图片描述
	 * @return  图片描述
	 */
	public String getDes(){
		return imgDes;
	}
	/**
	 * 设置图片描述
	 * @param imgdes 图片描述
	 */
	public void setDes(String imgdes){
		this.imgDes = imgdes;
	}
}
