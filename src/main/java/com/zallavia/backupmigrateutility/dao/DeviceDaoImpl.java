/*
 * Loads every Device document from the collection mapped for Device into one in-memory list, with
 * no filter or paging.
 */
package com.zallavia.backupmigrateutility.dao;

import com.zallavia.backupmigrateutility.domain.Device;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DeviceDaoImpl implements DeviceDao{
	
	@Autowired private MongoTemplate mongoTemplate;

	@Override
	public List<Device> getAllDevices() {
		return mongoTemplate.findAll(Device.class);
	}
}
