/*
 * Immutable value that a command hands to its McuCallback. Every public constructor funnels into
 * the private one, which fixes the text, the progress and the originating command. A progress of
 * -1 stands for "no progress", so a receiver checks getProgress() >= 0 before using it.
 */
package com.calsalio.mcuota.bean;

import com.calsalio.mcuota.command.McuCommand;

/**
 * What an MCU upgrade command reports: a text message or a progress percentage, and the command
 * that produced it.
 */
public class McuMessage {
    private final String message;
    private final int progress;
    private final McuCommand command;

    public McuMessage(McuCommand command) {
        // -1 marks the message as carrying no progress.
        this(null, -1, command);
    }

    public McuMessage(String message, McuCommand command) {
        this(message, -1, command);
    }

    /** A progress report, 0..100. */
    public McuMessage(int progress, McuCommand command) {
        this(null, progress, command);
    }

    private McuMessage(String message, int progress, McuCommand command) {
        this.message = message;
        this.progress = progress;
        this.command = command;
    }

    public String getMessage() {
        return message;
    }

    /** Progress 0..100, or -1 when this message carries none. */
    public int getProgress() {
        return progress;
    }

    public McuCommand getCommand() {
        return command;
    }

    @Override
    public String toString() {
        // For progress 45 with no text this gives "McuMessage{FileInfoCommand 45%}". A null
        // command, a null text or a negative progress each drops its part.
        return "McuMessage{" + (command == null ? "" : command.getClass().getSimpleName())
                + (message == null ? "" : " " + message) + (progress < 0 ? "" : " " + progress + "%") + '}';
    }
}
