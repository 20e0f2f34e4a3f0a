/*
 * Reads one page of backup images for a device from a collection the caller names, keeping only
 * records marked present, with attachments and with no mail link generated.
 */
package com.zallavia.backupmigrateutility.dao;

import com.zallavia.backupmigrateutility.domain.BackUpImage;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class BackUpImageDaoImpl  implements BackUpImageDao{
	
	private static final String DEVICEUUID = "deviceUUID";
	private static final String HAS_ATTACHMENT = "hasAttachments"; 
	private static final String IS_MAIL_LINK_GENERATED = "mailLinkGenerated";
	private static final String PRESENT = "present";
	
	@Autowired
	private MongoTemplate mongoTemplate;
	

	@Override
	public List<BackUpImage> getBackUpImageToMigrate(String deviceUUID, String collectionName, int offset, int documents) {
		
		Criteria fieldsCriteria = new Criteria();
		// All four conditions must hold. A document without mailLinkGenerated does not match
		// is(false), because MongoDB equality does not match missing fields; hasAttachments is
		// matched on the stored document only, since BackUpImage maps no such field.
		fieldsCriteria.andOperator(Criteria.where(DEVICEUUID).is(deviceUUID), Criteria.where(PRESENT).is(true),	Criteria.where(HAS_ATTACHMENT).is(true), Criteria.where(IS_MAIL_LINK_GENERATED).is(false));
		
		Query query = new Query();
		query.addCriteria(new Criteria().andOperator(fieldsCriteria));
		// No sort is set, so pages follow the server's natural order; offset 200 with documents
		// 100 returns matches 201 to 300.
		query.skip(offset).limit(documents);
		return mongoTemplate.find(query, BackUpImage.class, collectionName);
	}
}
