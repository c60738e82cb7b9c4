package com.normenex.xiamen.event.listener;

/**
 * Callbacks for a PDF download that arrives as a zip; progress is a percentage and path-bearing
 * calls report the final file.
 */
public interface IDownLoadPdfZip {
	/**
	 * 下载pdf进度
	 * @param downLoadPer pdf下载完成百分比
	 */
	public void onLoadPdfProcess(int downLoadPer);
	
	/**
	 * 开始转码
	 */
	public void onLoadStartZipToPdf();
	
	/**
	 * 转码完成
	 * @param pdfPath 返回pdf地址
	 */
	public void onLoadPdfOver(String pdfPath);
	
	/**
	 * 转码完成
	 */
	public void onLoadOverZipToPdf();
	
	/**
	 * 网路异常交易异常抛出
	 */
	public void onLoadNetError();
}
