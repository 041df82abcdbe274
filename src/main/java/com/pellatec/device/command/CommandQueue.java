/*
 * Sends a list of device commands one at a time, moving to the next as each reply arrives.
 * startQueue sends the head and starts pollTask, a one-second tick that resends, times out or
 * skips it. Text replies arrive through handleReceivedLine and raw bytes through onBytesReceived,
 * and either one advances the list on a match. advanceQueue removes the head, sends the next one
 * and clears everything once the list is empty. Progress goes out through DeviceEventPoster
 * levels: 0 on each send, 1 when a command completes, 2 on a timeout, 3 when the list runs out and
 * 4 on a registration error.
 */
package com.pellatec.device.command;

import android.os.Handler;
import android.os.Looper;

import com.pellatec.base.AppId;
import com.pellatec.base.ByteBufferStream;
import com.pellatec.base.StringResources;
import com.pellatec.device.event.DeviceEventPoster;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.device.net.SourceTable;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;

import java.util.ArrayList;

public class CommandQueue {
    private static CommandQueue instance = null;
    /**
     * Collects raw bytes from onBytesReceived; matchBufferedResponse consumes from its head, and
     * unmatched leftovers stay for the next chunk.
     */
    private ByteBufferStream receiveBuffer = new ByteBufferStream();
    /**
     * This is the command whose reply is awaited. pollTask, advanceQueue and clearQueue assign it
     * but startQueue does not, so until the first tick it can still hold the previous command or
     * the blank one that clearQueue leaves.
     */
    private Command currentCommand = new Command();
    /**
     * The list passed to setQueue is kept by reference, so advanceQueue's removals and
     * clearQueue's clear also change the caller's list.
     */
    private ArrayList<Command> queue = new ArrayList<>();
    /**
     * Bound to the main Looper: the first getInstance may come from a receiver's data thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs once per second while the list is non-empty and reposts itself only when it found a
     * command, so an empty list stops it. When the last command is removed during a tick, the
     * repost at the end still fires once, and that next run stops.
     */
    Runnable pollTask = new Runnable() {

        @Override
        public void run() {
            if (CommandQueue.this.getQueueSize() > 0) {
                Command command = CommandQueue.this.queue.get(0);
                CommandQueue.this.currentCommand = CommandQueue.this.queue.get(0);
                // A negative timeout means every retry window has passed, so the command is
                // reported at level 2 and the list moves on. A command whose description equals
                // the mount-point fetch text, either the localized string or the fixed literal,
                // also posts flag false.
                if (command.timeout < 0) {
                    if (!command.description.isEmpty()) {
                        DeviceEventPoster.postLevelDetail(2, command.description);
                        if (CommandQueue.this.currentCommand.description.equalsIgnoreCase(StringResources.getString(R.string.command_function_set_start_get_mount_point)) || CommandQueue.this.currentCommand.description.equalsIgnoreCase("获取接入点...")) {
                            DeviceEventPoster.postFlag(false);
                        }
                    }

                    CommandQueue.this.advanceQueue();
                } else if (CommandQueue.this.currentCommand.reply.equalsIgnoreCase("NAK")) {
                    DeviceEventPoster.postLevelDetail(1, command.description);
                    CommandQueue.this.advanceQueue();
                } else {
                    // Example: with timeout 6 and retries 3, the command is resent when the count
                    // reaches 3 and 0, and at -1 the next tick takes the timeout branch. Retries
                    // of zero, below zero or over 1000 use 3 as the interval.
                    --command.timeout;
                    int retries = command.retries;
                    if (retries <= 0 || retries > 1000) {
                        retries = 3;
                    }

                    if (command.timeout % retries == 0) {
                        CommandQueue.this.sendCommand(command);
                    }
                }

                CommandQueue.this.handler.postDelayed(this, 1000L);
            }

        }
    };

    /**
     * Creates the shared queue on the first call and returns the same one afterwards.
     */
    public static CommandQueue getInstance() {
        if (instance == null) {
            instance = new CommandQueue();
        }

        return instance;
    }

    /**
     * Handles one text line from the device. Every line goes to SourceTable.parseLine, and lines
     * with a recognised command prefix also go to ReceiverState.applyCommand. Other lines are
     * dropped here unless they carry ENDSOURCETABLE or are Sokkia lines starting with RE. Lines
     * that survive are compared with the head's expected reply and finally posted as a label.
     */
    public void handleReceivedLine(String line) {
        // For South-type receivers the line is upper-cased before any matching, so every later
        // contains check sees capitals.
        if (GpsConfig.getInstance().getRtkType().isSouthType()) {
            line = line.toUpperCase();
        }

        SourceTable.getInstance().parseLine(line);
        if (line.contains("@SIC,,SET,GNSS.PSIC.SICAAT,ONCHANGED,OK")) {
        }

        // $PSIC lines count as command lines only when StringResources.appId is
        // APP_ID_SURPAD_SOUTH or APP_ID_SURPAD_Kolida.
        if (!line.startsWith("@GNSS") && !line.contains("@SIC") && !line.contains("$GPXXX") && (!line.contains("$PSIC") || StringResources.appId != AppId.APP_ID_SURPAD_SOUTH && StringResources.appId != AppId.APP_ID_SURPAD_Kolida) && !line.contains("@GEBASE") && !line.contains("SOUTH") && !line.contains("CONNECT")) {
            // For South and FOIF A30 receivers the end of a source table also posts flag true; for
            // every type the line then goes on to queue matching.
            if (line.contains("ENDSOURCETABLE")) {
                if (GpsConfig.getInstance().getRtkType().isSouthType() || GpsConfig.getInstance().getRtkType().isFoifA30()) {
                    DeviceEventPoster.postFlag(true);
                }
            } else if (!GpsConfig.getInstance().getRtkType().isSokkiaType() || !line.startsWith("RE")) {
                return;
            }
        } else {
            ReceiverState.getInstance().applyCommand(line);
        }

        if (this.queue != null && this.queue.size() > 0) {
            String expected = this.queue.get(0).reply;
            // An empty expected reply is contained in every line, so it matches whatever line
            // comes next; an expected reply containing NAK also takes the match branch for any
            // line.
            if (!line.contains(expected) && !expected.contains("NAK")) {
                // A registration error aborts the whole list, not just the head.
                if (line.contains("@GNSS,SET,DEVICE.REGI") && line.contains("ERROR")) {
                    DeviceEventPoster.postLevelDetail(4, this.queue.get(0).description);
                    this.clearQueue();
                    DeviceEventPoster.postLabel(line);
                    return;
                }

                // The mount-point list ends with ENDSOURCETABLE, which completes that command even
                // though the line lacks the expected text.
                if (line.contains("ENDSOURCETABLE") && expected.contains("@GNSS,GET,NETWORK.MOUNTPOINTLIST")) {
                    DeviceEventPoster.postFlag(true);
                    this.advanceQueue();
                    DeviceEventPoster.postLabel(line);
                    return;
                }
            } else {
                String token;
                if (line.contains("@GNSS,SET,SENSOR.PARAMETER")) {
                    // The fourth comma field holds the parameters; for example
                    // "@GNSS,SET,SENSOR.PARAMETER,P" yields "P".
                    token = this.getToken(line, 3, ",");
                    InclineManager.getInstance().loadParameters(token);
                } else if (line.contains("@GNSS,GET,NETWORK.MOUNTPOINTLIST")) {
                    SourceTable.getInstance().parse(line);
                    DeviceEventPoster.postFlag(true);
                } else if (line.contains("@GNSS,GET,DEVICE.WIFI.SCANLIST")) {
                    // Example: a fifth field of "A|B*7F" posts the names A and B, since text from
                    // the first '*' on is dropped. A field of exactly 19 returns before completing
                    // the command or posting the label, so the head keeps waiting.
                    token = this.getToken(line, 4, ",");
                    if (token == null) {
                        token = "";
                    }

                    int end = token.indexOf("*");
                    if (end != -1) {
                        token = token.substring(0, end);
                    }

                    if (token.equalsIgnoreCase("19")) {
                        return;
                    }

                    DeviceEventPoster.postNames(token.split("\\|"));
                }

                DeviceEventPoster.postLevelDetail(1, this.queue.get(0).description);
                this.advanceQueue();
            }
        }

        DeviceEventPoster.postLabel(line);
    }

    /**
     * Appends a chunk of count bytes, then completes the current command either because it expects
     * NAK or because its extraBytes pattern has now arrived.
     */
    public void onBytesReceived(byte[] data, int count) {
        this.receiveBuffer.write(data, count);
        if (this.currentCommand.reply == "NAK") {
            DeviceEventPoster.postLevelDetail(1, this.currentCommand.description);
            this.advanceQueue();
        } else if (this.matchBufferedResponse()) {
            DeviceEventPoster.postLevelDetail(1, this.currentCommand.description);
            this.advanceQueue();
        }

    }

    // Scans the receive buffer for the expected response bytes of the current command
    private boolean matchBufferedResponse() {
        boolean found = false;
        // Slides one byte at a time until extraBytes matches at the head of the buffer, giving up
        // when one byte or fewer remains, or fewer bytes than the pattern length, which are kept
        // for the next chunk. A zero-length pattern never counts as found.
        if (this.receiveBuffer.available() >= this.currentCommand.extraLength) {
            // matchCount is declared outside the loop so that the length matched on the final pass
            // is still known for the skip below.
            int matchCount;
            while(true) {
                for(matchCount = 0; matchCount < this.currentCommand.extraLength; ++matchCount) {
                    if (this.currentCommand.extraBytes[matchCount] != this.receiveBuffer.peekByte(matchCount)) {
                        break;
                    }
                }

                if (matchCount == this.currentCommand.extraLength && matchCount > 0) {
                    found = true;
                    break;
                }

                this.receiveBuffer.skip(1);
                if (this.receiveBuffer.available() <= 1 || this.receiveBuffer.available() < this.currentCommand.extraLength) {
                    break;
                }
            }

            // Once found, drops the match length minus one: a 4-byte pattern found at the head
            // drops 3 more bytes.
            this.receiveBuffer.skip(found && matchCount > 1 ? matchCount - 1 : 0);
        }

        return found;
    }

    public void setQueue(ArrayList<Command> commands) {
        this.queue = commands;
    }

    public int getQueueSize() {
        return this.queue != null ? this.queue.size() : 0;
    }

    /**
     * When the list is empty, clears state and returns false. Otherwise sends the head at once and
     * restarts the tick, removing any pending one first so that repeated calls don't stack ticks.
     */
    public boolean startQueue() {
        boolean started = false;
        if (this.getQueueSize() <= 0) {
            this.clearQueue();
        } else {
            this.sendCommand(this.queue.get(0));
            this.handler.removeCallbacks(this.pollTask);
            this.handler.postDelayed(this.pollTask, 1000L);
            started = true;
        }

        return started;
    }

    /**
     * Always returns true; also cancels the tick and replaces currentCommand with a blank Command.
     */
    public boolean clearQueue() {
        if (this.queue != null) {
            this.queue.clear();
        }

        this.currentCommand = new Command();
        this.handler.removeCallbacks(this.pollTask);
        return true;
    }

    /**
     * Returns true when another command was sent. Removing the last command clears the queue and
     * posts level 3 with empty text.
     */
    private boolean advanceQueue() {
        boolean more = false;
        if (this.getQueueSize() <= 0) {
            more = false;
        } else {
            this.queue.remove(0);
            if (this.getQueueSize() <= 0) {
                this.clearQueue();
                DeviceEventPoster.postLevelDetail(3, "");
                more = false;
            } else {
                this.currentCommand = this.queue.get(0);
                this.sendCommand(this.queue.get(0));
                more = true;
            }
        }

        return more;
    }

    /**
     * Appends CRLF and hands the text to DeviceConnectManager. Empty text is not sent and returns
     * false without advancing, so such a head waits for a reply or its timeout.
     */
    private boolean sendCommand(Command command) {
        boolean sent = true;
        if (command != null && !command.text.isEmpty()) {
            String text = command.text + "\r\n";
            DeviceConnectManager.getInstance().sendCommand(text);
            DeviceEventPoster.postLevelDetail(0, command == null ? "" : command.description);
            // A head with no retries is sent once and dropped at once. Because advanceQueue sends
            // the next head through here, a run of such commands goes out back to back.
            if (this.queue.size() > 0 && this.queue.get(0).retries <= 0) {
                this.advanceQueue();
            }
        } else {
            sent = false;
        }

        return sent;
    }

    /**
     * Trims the line and splits it with delimiter as a regular expression, returning null for a
     * null line or too few fields. String.split drops trailing empty fields, so "A,B,," has only
     * two parts and index 2 gives null.
     */
    public String getToken(String line, int index, String delimiter) {
        String token = null;
        if (line != null) {
            String[] parts = line.trim().split(delimiter);
            if (parts.length > index) {
                token = parts[index];
            }
        }

        return token;
    }
}
