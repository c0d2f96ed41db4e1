/*
 * Contract for a command session: check validity, send, receive, execute or cancel, reporting to
 * an ICmdStateListener.
 */
package com.zalrivia.library.ble.zalrivia.common;

public interface CmdSession {
	public boolean isValid();
    public void send(ICmdStateListener listener);
    public void receive(ICmdStateListener listener);
    public void execute(ICmdStateListener listener);
    public int getCmdCode();
    public void cancel(ICmdStateListener listener);
	
}
