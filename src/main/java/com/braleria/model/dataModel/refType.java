/*
 * Pairs an integer key with a name, and toString returns the name so that the pair prints as its
 * name.
 */
package com.braleria.model.dataModel;

class refType {
 
	private int m_idkey = 0;
    private String m_name = "";
    
	public  refType(int idkey,String name){
		
		m_name = name;
		m_idkey = idkey;
	}

	 
	public int getKeyID(){
		return m_idkey;
	}
	
	public String getName(){
		return m_name;
	}
	
	public String toString(){
		return m_name;
	}
}
