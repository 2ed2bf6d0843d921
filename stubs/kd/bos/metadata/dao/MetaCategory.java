// Stand-in for the Kingdee Cosmic platform: the kinds of metadata.
package kd.bos.metadata.dao;

public enum MetaCategory {
	Form, Entity
}
