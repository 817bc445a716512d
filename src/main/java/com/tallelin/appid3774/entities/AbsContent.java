package com.tallelin.appid3774.entities;

import java.io.Serializable;

/**
 * Common part of a cloud playlist and a content item: the server's id, a name, the type
 * (PaasPlaylist.TYPE or PaasContent.TYPE) and the type's structure.
 */
public abstract class AbsContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int serverid;
	private int type;

	protected String name;
	protected String typeStructure;

	public int getServerid() {
		return serverid;
	}

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeStructure() {
		return typeStructure;
	}

	public void setTypeStructure(String typeStructure) {
		this.typeStructure = typeStructure;
	}
}
