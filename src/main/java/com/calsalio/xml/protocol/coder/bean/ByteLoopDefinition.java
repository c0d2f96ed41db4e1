/*
 * Holds a loop block read by XStream: count, variable, start, end and step come from attributes,
 * and the byte entries inside it are collected as a direct implicit list. The class only stores
 * these values and evaluates none of them.
 */
package com.calsalio.xml.protocol.coder.bean;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

public class ByteLoopDefinition {
	
	/**
	 * Boxed, so an absent count stays null rather than 0.
	 */
	@XStreamAsAttribute()
	private Integer count;

	@XStreamAsAttribute()
	private String  variable;
	
	/**
	 * Start, end and step are kept as raw strings, not trimmed or checked as numbers when they are
	 * parsed.
	 */
	@XStreamAsAttribute()
	private String  start;
	
	@XStreamAsAttribute()
	private String  end;
	
	@XStreamAsAttribute()
	private String step;

	@XStreamImplicit()
	private List<ByteDefinition> byteDefList;
	
	public List<ByteDefinition> getByteDefList() {
		return byteDefList;
	}

	public String getStep() {
		return step;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getVariable() {
		return variable;
	}

	public Integer getCount() {
		return count;
	}

	public void setByteDefList(List<ByteDefinition> byteDefList) {
		this.byteDefList = byteDefList;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
