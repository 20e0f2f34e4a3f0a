/*
 * Keeps per-device migration progress in MongoDB as records keyed by deviceUUID that hold an
 * offset and a status.
 */
package com.zallavia.backupmigrateutility.dao;

import com.zallavia.backupmigrateutility.domain.CMMigrationMetaData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

@Repository
public class CMMigrationMetaDataDaoImpl implements CMMigrationMetaDataDao{
	
	private static final String DEVICE_UUID = "deviceUUID";
	private static final String OFFSET = "offset";
	private static final String STATUS = "status";
	private static final String COLLECTION_NAME = "CM_MIGRATION_META_DATA";
	
	@Autowired
	private MongoTemplate mongoTemplate;

	@Override
	public CMMigrationMetaData getMigrationMetaDataForDeviceUUID(String deviceUUID) {
		Query query = new Query();
		query.addCriteria(Criteria.where(DEVICE_UUID).is(deviceUUID));
		// Returns null when the device has no record, and only one record when there are
		// duplicates. It reads the collection mapped for CMMigrationMetaData, while
		// removeCmMetaData drops CM_MIGRATION_META_DATA by name.
		return mongoTemplate.findOne(query, CMMigrationMetaData.class);
	}

	@Override
	public void removeCmMetaData() {
		mongoTemplate.dropCollection(COLLECTION_NAME);
	}

	@Override
	public void updateCmMetaData(CMMigrationMetaData cmMigrationMetaData) {
		Query query = new Query();
		query.addCriteria(Criteria.where(DEVICE_UUID).is(cmMigrationMetaData.getDeviceUUID()));
		// Only offset and status are overwritten; the other stored fields keep their values.
		Update update = new Update().set(OFFSET,cmMigrationMetaData.getOffset())
				.set(STATUS, cmMigrationMetaData.getStatus()); 
		// updateFirst does not upsert, so a device with no record still has none afterwards, and
		// insertCmMigrationMetaData has to run first; with duplicates only the first match
		// changes.
		mongoTemplate.updateFirst(query, update, CMMigrationMetaData.class);
		
	}

	@Override
	public void insertCmMigrationMetaData(CMMigrationMetaData cmMigrationMetaData) {
		mongoTemplate.insert(cmMigrationMetaData);
	}
}
