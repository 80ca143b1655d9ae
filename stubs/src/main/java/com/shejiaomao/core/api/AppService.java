/* Stand-in for the maker's library com.shejiaomao (not to be had): the app service (originally a remote server). */
package com.shejiaomao.core.api;

import com.shejiaomao.core.LibException;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.entity.AppStatus;

import java.util.List;

public interface AppService {

	/** Type and vendor of each asked app that the service knows; unknown apps are left out. */
	List<AppInfo> getAppTypeList(List<AppInfo> appInfoList) throws LibException;

	/** The status of every asked app, in order. */
	List<AppStatus> getAppStatusList(List<AppStatus> appStatusList) throws LibException;
}
