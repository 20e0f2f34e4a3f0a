/*
 * Writes converted backup images into a collection the caller names, using an unordered bulk
 * insert, and on request drops three fixed CM backup collections.
 */
package com.zallavia.backupmigrateutility.dao;

import com.mongodb.bulk.BulkWriteResult;
import com.zallavia.backupmigrateutility.domain.CMBackUpImage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CMBackUpImageDaoImpl implements CMBackUpImageDao{
	
	private static final Logger logger = LoggerFactory.getLogger(CMBackUpImageDaoImpl.class);
	
	private static final String CM_SP_COLLECTION = "CAPACITY_MGMT_BACKUP_SP";
	private static final String CM_ODB_COLLECTION = "CAPACITY_MGMT_BACKUP_ODB";
	private static final String CM_OUTLOOK_COLLECTION = "CAPACITY_MGMT_BACKUP_OUTLOOK";
	
	@Autowired
	private MongoTemplate mongoTemplate;

	@Override
	public void insertCmBackUpImages(String collectionName, List<CMBackUpImage> cmBackUpImage) {
		BulkWriteResult result = null;
		// Failures are logged and swallowed, so the caller goes on to its next page; result then
		// stays null and no count is logged.
		try {
			// Each page is written once, by the bulk insert, which reports the inserted count.
			BulkOperations bulkInsert = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED,
					CMBackUpImage.class, collectionName);
			bulkInsert.insert(cmBackUpImage);
			result = bulkInsert.execute();
		} catch (Exception e) {
			logger.error("There is an error while inserting the CM BackupImage e= ",e);
		}
		if(result != null) {
			logger.info("Number of records inserted ={}",result.getInsertedCount());
		}
	}
	
	@Override
	public void removeCmBackUpImage() {
		// Drops only these three fixed names; a collection under any other name that was passed to
		// insertCmBackUpImages is left in place.
		mongoTemplate.dropCollection(CM_SP_COLLECTION);
		mongoTemplate.dropCollection(CM_ODB_COLLECTION);
		mongoTemplate.dropCollection(CM_OUTLOOK_COLLECTION);
	}
}
