package com.zallavia.backupmigrateutility.dao;

import com.zallavia.backupmigrateutility.domain.Device;

import java.util.List;

public interface DeviceDao {

	/**
	 * Returns every device record, with no de-duplication.
	 */
	List<Device> getAllDevices();

}
