/*
 * Holds one byte entry of a protocol definition, read by XStream from a `byteDef` element, with a
 * nested bit entry list and a `refValue` attribute on top of the inherited base fields.
 */
package com.calsalio.xml.protocol.coder.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

/**
 * 数据定义
 */
@XStreamAlias("byteDef")
public class ByteDefinition extends BaseDefinition {

	private static final long serialVersionUID = -7296782848736073447L;

	@XStreamAlias("bitDefList")
	private List<BitDefinition> bitDefList;
	
	@XStreamAlias("refValue")
	@XStreamAsAttribute()
	private String refValue;

	public List<BitDefinition> getBitDefList() {
		return bitDefList;
	}

	public String getRefValue() {
		return refValue;
	}

	public void setBitDefList(List<BitDefinition> bitDefinitionList) {
		this.bitDefList = bitDefinitionList;
	}

	public void setRefValue(String refValue) {
		// Surrounding whitespace is trimmed off the attribute text, and null stays null.
		this.refValue = refValue==null?null:refValue.trim();
	}

}
