package com.belretra.framework.bitmap.download;

/**
 * 下载器
 */
public interface Downloader {

    /**
     * 下载
     * @param uri 资源地址
     * @return
     */
	public byte[] download(String uri);
}
