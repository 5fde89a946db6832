/*
 * A mutable description of one dex plugin: where its loader files and zip live, how it is named
 * and downloaded, the class that builds its loader, its package, sign, enable flag, signature and
 * log switch. LoadDatTask passes one to Helper.loadProviderClazz, which reads it through these
 * accessors.
 */
package com.eltabex.net;

/**
 * 
 * @Description: 封装插件Dat的信息
 */
public class DatEntry {
	// dexLoader默认路径
	private String datDexLoaderPath;
	// 文件名
	private String datDexLoaderFile;
	// dat插件包后缀
	private String fileSuffix;
	// dat插件名称
	private String name;
	//dat插件下载路径
	private String datDownLoadUrl;

	// 创建DexClassLoader的类
	private Class<?> loadClazz;
	// dat插件压缩包文件名
	private String datZipFileName;
	
	private String datPackageName;
	
	private String datSign;
	
	/**
	 * Kept as a String, not a boolean, so callers compare its text.
	 */
	private String enable;
	
	/**
	 * Defaults to "" rather than null, so getSignature returns a non-null value until it is set to
	 * null.
	 */
	private String signature = "";
	
	/**
	 * Off unless setOpenLog(true) is called.
	 */
	private boolean openLog = false;

	/**
	 * The path, file, suffix, URL, name and loader-class accessors are protected, so only this
	 * package and subclasses can reach them. The later accessors are public.
	 */
	protected String getDatDexLoaderPath() {
		return datDexLoaderPath;
	}

	protected void setDatDexLoaderPath(String datDexLoaderPath) {
		this.datDexLoaderPath = datDexLoaderPath;
	}

	protected String getDatDexLoaderFile() {
		return datDexLoaderFile;
	}

	protected void setDatDexLoaderFile(String datDexLoaderFile) {
		this.datDexLoaderFile = datDexLoaderFile;
	}

	protected String getFileSuffix() {
		return fileSuffix;
	}

	protected void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	protected String getDatDownLoadUrl() {
		return datDownLoadUrl;
	}

	protected void setDatDownLoadUrl(String datDownLoadUrl) {
		this.datDownLoadUrl = datDownLoadUrl;
	}

	protected String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	protected Class<?> getLoadClazz() {
		return loadClazz;
	}

	protected void setLoadClazz(Class<?> loadClazz) {
		this.loadClazz = loadClazz;
	}

	protected String getDatZipFileName() {
		return datZipFileName;
	}

	/**
	 * The setter is public while getDatZipFileName is protected, so outside code can set the name
	 * but not read it back.
	 */
	public void setDatZipFileName(String datZipFileName) {
		this.datZipFileName = datZipFileName;
	}

	public String getDatPackageName() {
		return datPackageName;
	}

	public void setDatPackageName(String datPackageName) {
		this.datPackageName = datPackageName;
	}

	public String getDatSign() {
		return datSign;
	}

	public void setDatSign(String datSign) {
		this.datSign = datSign;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public void setOpenLog(boolean isOpen){
		this.openLog = isOpen;
	}
	
	public boolean isOpenLog(){
		return this.openLog;
	}
	
	public void setSignature(String sign){
		this.signature = sign;
	}
	
	public String getSignature(){
		return this.signature;
	}
	
}
