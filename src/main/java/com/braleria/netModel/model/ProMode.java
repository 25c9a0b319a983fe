/*
 * Groups flow records into ProItems buckets keyed by sender, current file name and source type,
 * matched case-insensitively. loadItem gets or creates the bucket through getItem, loads the
 * record into it, then stores the bucket in m_items if it is not already there.
 */
package com.braleria.netModel.model;

import java.util.Date;
import java.util.Vector;

/**
 * @function 流程信息
 */
public class ProMode {
	/**
	 * @var 流程信息
	 */
	@SuppressWarnings("unchecked")
	private Vector m_items = null;
	/**
	 * @function 程序构造
	 */
	@SuppressWarnings("unchecked")
	public ProMode() {
		this.m_items = new Vector(2);
	}
	/**
	 * @function 获取流程，没有找到时新建一个
	 * @param fromQQNo 发出方QQ号码
	 * @param curFileName 当前文件名
	 * @param typeSource 资源类型
	 * @param fromFileName 发出文件名
	 * @return 返回流程
	 */
	private ProItems getItem(String fromQQNo,
			String curFileName,
			String typeSource,
			String fromFileName) {
		int size = this.m_items.size();
		for(int k=0;k<size;k++) {
			ProItems nProItems = (ProItems)this.m_items.get(k);
			// fromFileName is not matched, so a record with another original file name joins an
			// existing bucket and keeps that bucket's first fromFileName.
			if(nProItems.getFromQQ().equalsIgnoreCase(fromQQNo) &&
					nProItems.getCurFileName().equalsIgnoreCase(curFileName) &&
					nProItems.getTypeSource().
					equalsIgnoreCase(typeSource)) {
				return nProItems;
			}
		}
		// A new bucket is returned without being stored; loadItem adds it.
		ProItems nProItems = new ProItems();
		nProItems.setCurFileName(curFileName);
		nProItems.setFromFileName(fromFileName);
		nProItems.setTypeSource(typeSource);
		nProItems.setFromQQ(fromQQNo);
		return nProItems;
	}
	/**
	 * @function 装件流程信息
	 */
	@SuppressWarnings("unchecked")
	public void loadItem(
			int idkey,
			String fromQQNo,
			String fromFileName,
			String curFileName,
			String typeSource,
			String toQQNo,Date operationTime) {
		ProItems nProItems = 
			this.getItem( fromQQNo,curFileName,typeSource,fromFileName) ;
		nProItems.loadItem(idkey,
				fromQQNo,
				fromFileName,
				curFileName,
				typeSource,
				toQQNo,operationTime);
		// ProItems has no equals, so contains compares identity and adds only a bucket just
		// created by getItem.
		if(!this.m_items.contains(nProItems))
			this.m_items.add(nProItems);
	}
}
