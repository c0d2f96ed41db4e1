/*
 * Maps a `definitions` element: byte entries are read as repeated direct children with no wrapping
 * list element, along with an optional `loop` child and an `enabled` attribute.
 */
package com.calsalio.xml.protocol.coder.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 以下参考xml
 * <pre>
 * 	{@code
	<definitions enabled="true">
 		<byteDef>
 		...
	 	</byteDef>
	 </definitions>
 *	}
 */
@XStreamAlias("definitions")
public class ByteListDefinition {

	@XStreamImplicit()
	private List<ByteDefinition> byteDefList;
	
	@XStreamAlias("loop")
	private ByteLoopDefinition loop;
	
	@XStreamAsAttribute()
	private Boolean enabled;
	
	public List<ByteDefinition> getByteDefList() {
		return byteDefList;
	}

	public ByteLoopDefinition getLoop() {
		return loop;
	}

	public Boolean getEnabled() {
		// A missing attribute leaves the field null, and null reads as true, so definitions stay
		// enabled unless the attribute says false.
		return null==enabled?true:enabled;
	}

	public void setByteDefList(List<ByteDefinition> byteDefList) {
		this.byteDefList = byteDefList;
	}

	public void setLoop(ByteLoopDefinition loop) {
		this.loop = loop;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
}
