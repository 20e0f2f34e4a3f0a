/*
 * Declares bulk insertion of CM backup images and removal of their collections.
 */
package com.zallavia.backupmigrateutility.dao;

import com.zallavia.backupmigrateutility.domain.CMBackUpImage;

import java.util.List;

public interface CMBackUpImageDao {

	void insertCmBackUpImages(String collectionName, List<CMBackUpImage> cmBackUpImage);

	void removeCmBackUpImage();
}
