/*
 * Online tile source for osmdroid that builds each tile's address by appending x, y and zoom as
 * query parameters to the base URL, so that base must already end in a query string.
 */
package com.normenex.xiamen.activity.home;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

/**
 * 谷歌地图瓦片：在基础地址后加上瓦片的 x、y 和缩放级别
 */
public class GoogleMapsTileSource extends OnlineTileSourceBase {

	public GoogleMapsTileSource(String aName, ResourceProxy.string aResourceId, int aZoomMinLevel,
			int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding, String[] aBaseUrl) {
		super(aName, aResourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl);
	}

	@Override
	public String getTileURLString(MapTile aTile) {
		return getBaseUrl() + "&x=" + aTile.getX() + "&y=" + aTile.getY() + "&z=" + aTile.getZoomLevel();
	}
}
