/*
 * Describes one file found for cleaning: its path, size, CleanType and creation time.
 */
package com.privonor.wegame.db;

import com.shejiaomao.core.util.HashCodeHelper;
import com.privonor.wegame.common.CleanType;

import java.io.Serializable;
import java.util.Date;

public class CleanFile implements Serializable {

	private static final long serialVersionUID = -4640945390580714740L;

	private String path; 
	private Long size;
	private CleanType type;
	private Date createdAt;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public CleanType getType() {
		return type;
	}

	public void setType(CleanType type) {
		this.type = type;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
	
    /**
     * Equality rests on path and size only, so two files with the same path and size are equal
     * whatever their type or time. A distinct instance whose own path or size is null is never
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
 
        CleanFile obj = (CleanFile) o;
 
        if (path == null || size == null) {
            return false;
        }
 
        return path.equals(obj.getPath()) && size.equals(obj.getSize());
    }
 
    /**
     * Hashes the same path and size that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        HashCodeHelper hashCodeHelper = HashCodeHelper.getInstance();
        hashCodeHelper.appendString(this.path).appendLong(this.size);
        return hashCodeHelper.getHashCode();
    }
}
