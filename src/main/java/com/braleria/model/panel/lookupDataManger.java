/*
 * Caches ReferenceModel lookup data in one static map keyed by keyMap objects that combine the
 * text "refID_idSystem_reflngGroup" with conditions and a user ID. getKeyMap finds or creates a
 * key through getReference and flags it for reload when the conditions change. getModel and
 * getModelFocus hand back cached models, while loadData also loads data when the key is flagged or
 * the model has no rows. keyMap defines no equals or hashCode, so the HashMap matches keys by
 * identity only, which is why getReference scans every key to find the existing instance. The
 * single instance is created on demand and registered with TimerTaskManager.
 */
package com.braleria.model.panel;

import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.refAndFind.ReferenceModel;
import com.braleria.thirdModel.TimerTaskManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class lookupDataManger implements IClearMap{
	
	/**
	 * Shared by every caller and every method, static ones included, with no synchronization.
	 */
	private  static Map dataMap = new HashMap(10);
	
	private static lookupDataManger myObject = null;
	
	private lookupDataManger(){}
	
	public void clearMap()
	{
		try{
			// Copies the keys to an array first, so removing entries inside the loop does not
			// disturb an iterator.
			Object[] it = dataMap.keySet().toArray();
			int count = it.length;
			for(int i=0;i<count;i++){
				Object key=it[i];
				ReferenceModel value = (ReferenceModel)dataMap.get(key);
				dataMap.remove(key);
				value=null;
			}
			it = null;
		}catch(Exception ex){

		}
	}
	
	/**
	 * Removes at most one entry: it must need loading and match system and key ID, and a non-blank
	 * condition must also match ignoring case. The break right after remove stops the iterator
	 * before it is advanced over a changed map. condtion must be non-null.
	 */
	public void clearRefModel(int idsystem,int ref,String condtion)
	{
		Iterator it = dataMap.keySet().iterator();
		while(it.hasNext()){
			Object key=it.next();
			ReferenceModel value = (ReferenceModel)dataMap.get(key);
			if(value.isNeedLoad()&&
					value.getSystemID()==idsystem&&
					value.getKeyID() ==  ref)
			{
				if((condtion.trim().length()>0&&value.getCondition().equalsIgnoreCase(condtion))
						||condtion.trim().length()==0){
				dataMap.remove(key);
				value=null;
				break;
				}
			}
		}
	}	
	/**
	 * Returns the existing key when one is found, e.g. cached "5_1_0" with condition "a" asked for
	 * with "b" is flagged for reload and given "b". When none is found, a new keyMap is returned
	 * that is not yet in the map.
	 */
	private keyMap getKeyMap( String keyValue, String Condition, int userID,String extCondition )
	{
		keyMap obj = getReference(keyValue, userID);
		// conditions changed: mark for reload with the new conditions
		if (obj != null && obj.getKey().equalsIgnoreCase(keyValue)
	                 && obj.getNeedLoad() == false
	                 &&(
	                		 !obj.getExtCondition().equalsIgnoreCase(extCondition)||
	                		 !obj.getCondition().equalsIgnoreCase(Condition)
				 )
	               )
	         {
		        obj.setNeedLoad(true);
	            obj.setCondition(Condition);
	            obj.setExtCondition(extCondition);
	         }
	         if (obj == null) 
	         {
	             obj = new keyMap(keyValue, Condition,userID,extCondition);
	         }
	         return obj;
		 
	}
	
	public ReferenceModel getModel(ReferenceModel dataModel,int refID,String Condition,String m_refFieldName,boolean isMult,int reflngGroup,int idSystem,IVisit visit)
	{
		
		ReferenceModel dataModel2 = null;
		// e.g. refID 5, idSystem 1 and reflngGroup 0 give "5_1_0".
		String keyString = new StringBuffer().append(refID).append("_").append(idSystem).append("_").append(reflngGroup).toString();
		int userID = 0;
		if(null!= visit) userID=visit.getUserID();
		String ExCondtion = "";
		if(dataModel!=null&&dataModel.getExCondtion().trim().length()>0)
			ExCondtion =dataModel.getExCondtion();
		else 
		{
			if(null==dataModel)
			{
				keyMap obj = getReference(keyString, userID);
				dataModel =( ReferenceModel)dataMap.get(obj);
			}
		}
		keyMap keymapObj =getKeyMap(keyString,Condition,userID,ExCondtion);
		dataModel2 = ((ReferenceModel) (dataMap.get(keymapObj)));
		// A fresh key is never in the map, so a new model is stored with its key flagged for
		// loading; this method does not load data itself, leaving that to loadData.
		if(dataModel2==null||dataMap.containsKey(keymapObj)==false)
		{
			dataModel2 = new ReferenceModel(refID,idSystem,visit);
			dataModel2.setVisit(visit);
			keymapObj.setNeedLoad(true);
			dataModel2.setCondtion(Condition);
			dataMap.put(keymapObj,dataModel2);
		}
		dataModel2.setLngRefGroup(reflngGroup);
		return dataModel2;
	}
	/**
	 * Uses user ID 0 and never creates a model, returning null when none is cached, although
	 * getKeyMap may still flag an existing key for reload.
	 */
	public ReferenceModel getModelFocus(ReferenceModel dataModel,int refID,String Condition,String m_refFieldName,boolean isMult,int reflngGroup,int idSystem)
	{
		ReferenceModel dataModel2 = null;
		String keyString = new StringBuffer().append(refID).append("_")
		                                                  .append(idSystem)
		                                                  .append("_")
		                                                  .append(reflngGroup)
		                                                  .toString();
		int userID = 0;
		String ExCondtion = "";
		if(dataModel!=null&&dataModel.getExCondtion().trim().length()>0)
			ExCondtion =dataModel.getExCondtion();
		keyMap keymapObj =getKeyMap(keyString,Condition,userID,ExCondtion);
		dataModel2 = ((ReferenceModel) (dataMap.get(keymapObj)));
		
		return dataModel2;
		
	}
	/**
	 * Registration with TimerTaskManager happens only when the instance is first created.
	 */
	public static lookupDataManger getMyObject() {
		if(myObject==null){
			myObject=new lookupDataManger();
			TimerTaskManager.addMap(myObject);
		}
		return myObject;
	}
	/**
	 * Returns at once on a key and user match; otherwise it falls back to the last key-only match
	 * and applies the fix-condition rules below. If nothing matches, HashMap.get(null) yields null
	 * and so does this method.
	 */
	private keyMap getReference(String keyValue,int userID)
	{
			 Object[] keyMaps = dataMap.keySet().toArray();
	         int size = keyMaps.length;
	         keyMap obj = null;
	         keyMap match = null;
	         for( int i = 0;i<size;i++)
	         {
	        	 obj = (keyMap)keyMaps[i];
	        	 if(obj.getKey().equalsIgnoreCase(keyValue))
	        	 {
	        		 if(obj.getUserID()==userID)
	        		 {
	        			 	ReferenceModel dataModel2 =( ReferenceModel)dataMap.get(obj);
	        				if(null!=dataModel2)
	        				{
	        					FindModel findModel=dataModel2.getFindCondition();
	        					if(null!=findModel&&findModel.getFixCondition().indexOf("#")==-1)
	        					{
	        						// A fix condition without "#" marks the entry as shared, so
	        						// its user ID is reset to 0.
	        						obj.setUserID(0);
	        					}
	        				}
	        				return obj;
	        		 }
	        		 match = obj;
	        	 	}
	        	 obj = null;
	         }
	         obj = match;
	         ReferenceModel dataModel2 =( ReferenceModel)dataMap.get(obj);
			if(null!=dataModel2)
			{
				FindModel findModel=dataModel2.getFindCondition();
				// A "#" in the fix condition makes the entry per user: an unowned key is claimed
				// by this user, and one owned by another user is refused, e.g. owned by 7 and
				// asked by 9 gives null, so getKeyMap makes a separate key for user 9.
				if(null!=findModel&&
					findModel.getFixCondition().indexOf("#")>-1)
				{
					if(obj.getUserID()==0)
					{
						obj.setUserID(userID);
					}
					else if(obj.getUserID()!=userID)
					{
						obj=null;
					}
				}else
				{
					obj.setUserID(0);
				}
			}
	         keyMaps=null;
	         return obj;
		 
	}  
	
			/**
			 * A passed-in dataModel takes the place of the cached one. An existing key reloads
			 * only when flagged or when the model has no rows; a key not yet in the map gets its
			 * model loaded and stored. Either way the find model's "ID" field is set to curBillID
			 * before loading.
			 */
			public ReferenceModel loadData(ReferenceModel dataModel,int refID,String Condition,String m_refFieldName,boolean isMult,int reflngGroup,int idSystem,boolean isLoadData,int curBillID,IVisit visit,boolean isClearExCondition)
			{
				ReferenceModel dataModel2 = null;
				String keyString = new StringBuffer()
										.append(refID)
										.append("_")
										.append(idSystem)
										.append("_")
										.append(reflngGroup)
										.toString();
				int userID = 0;
				if(null!= visit) userID=visit.getUserID();
				String ExCondtion = "";
				if(dataModel!=null&&dataModel.getExCondtion().trim().length()>0)
					ExCondtion =dataModel.getExCondtion();
				
				keyMap keymapObj =getKeyMap(keyString,Condition,userID,ExCondtion);
				dataModel2 = dataModel;

				if(null==dataModel) dataModel2=( ReferenceModel) (dataMap.get(keymapObj));
				
				// containsKey matches the keyMap by identity, so only a key instance returned from
				// the map counts.
				if(dataModel2!=null&&dataMap.containsKey(keymapObj)==true)
				{
					if((keymapObj.getNeedLoad()||dataModel2.getRowCount()==0))
					{ 
							FindModel findModel=dataModel2.getFindCondition();
							if(null!=findModel)
							{	
								findModel.setVisit(visit);	
								FindFieldModel field =  findModel.getField("ID");
								if(field!=null) 
									field.setValue(new Integer(curBillID));
							}
							dataModel2.setCondtion(Condition);
							dataModel2.setVisit(visit);
							if(isClearExCondition)
								dataModel2.setExCondition("");
							dataModel2.clearTreeModel();
							dataModel2.loadReferenceData();
							// Clearing the flag after loading lets later calls reuse the data
							// until conditions change.
							keymapObj.setNeedLoad( false );
					}
				}else
				{
					if(null==dataModel2)
					{
						dataModel2 = new ReferenceModel(refID,idSystem,visit); 
						dataModel2.setVisit(visit);
						dataModel2.setExCondition(ExCondtion);
					}
					dataModel2.setCondtion(Condition);
					dataModel2.clearTreeModel();
					FindModel findModel=dataModel2.getFindCondition();
					if(null!=findModel)
					{
						FindFieldModel field =  findModel.getField("ID");
						findModel.setVisit(visit);
						if(field!=null) field.setValue(new Integer(curBillID));
					}
					dataModel2.loadReferenceData();
					keymapObj.setNeedLoad( false );
					// Stored after loading, with its key already cleared, so the next call takes
					// the cached branch.
					dataMap.put(keymapObj,dataModel2);
				}

				if(null!=dataModel2.getAllField(m_refFieldName))
				{
					dataModel2.getAllField(m_refFieldName).setFilterLocal(true);
				}
				dataModel2.setLngRefGroup(reflngGroup);
				return dataModel2;
			}	 
	 
	/**
	 * Inner keyMap; each instance keeps a reference to the enclosing manager.
	 */
	class keyMap{
		 int iduser=0;
		 String strKey = "";
		 String strCondition ="";
		 String m_extCondition ="";
		 /**
		  * New keys start flagged, so their first loadData always loads.
		  */
		 boolean m_NeedLoad = true;
		 public keyMap( String key, String Condition, int userID,String extCondition )
	       {
		        strKey = key;
		        strCondition = Condition;
		        iduser = userID;
		        m_extCondition = extCondition;
	       }
		 public String getCondition(){ return strCondition; }
		 public String getExtCondition(){ return m_extCondition; }
		 public String getKey(){ return strKey; }
		 public boolean getNeedLoad()
	     {
	    	 return m_NeedLoad;
	     }
		 public int getUserID()
	     {
	    	 return iduser;
	     }
		 public void setCondition( String value )
	     {
	    	 strCondition = value;
	     }
		 public void setExtCondition( String value )
	     {
	    	 this.m_extCondition = value;
	     }
	     public void setNeedLoad( boolean value )
	     {
	    	 this.m_NeedLoad = value;
	     }
	     public void setUserID( int value )
	     {
	    	 iduser = value;
	     }
	     /**
	      * Gives key plus condition, e.g. "5_1_0_a"; map lookups do not use it.
	      */
	     public String toString()
	     {
	    	 return new StringBuffer(strKey).append("_").append(strCondition).toString();
	     }
		 
	 }
public void remove(Object value)
{
	// Collection.remove on the values view removes only the first mapping whose model equals
	// value.
	dataMap.values().remove(value);
}
public static void repeatLoadData(int idRef,int idSystemRef)
{
	// A negative idRef returns at once; otherwise every cached model is reloaded.
	if(idRef<0) return;
	Iterator it = dataMap.keySet().iterator();
	while(it.hasNext())
	{
		Object key=it.next();
		ReferenceModel value = (ReferenceModel)dataMap.get(key);
			value.loadReferenceData();
	}
}
}
