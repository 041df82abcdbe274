/*
 * Carries a Connection over TCP to the inherited host and port. connect() opens the socket with a
 * timeout, while connectVia() first binds the socket to a given Android Network. On success both
 * start a ReadThread, which passes received chunks to the listener, and a WriteThread, which
 * drains the queue that send(String) fills. The socket and its streams are fields shared by both
 * threads and disconnect(). Whichever thread sees the connection fail closes them and reports
 * SERVER_DISCONNECT. Progress goes to listener.onStateChanged and the connect outcome to
 * sink.onConnectResult; send(byte[]) always refuses.
 */
package com.pellatec.device.net;

import android.net.Network;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class TcpClient extends Connection
{
    /**
     * Both worker threads read these fields on every pass rather than keeping their own copies, so
     * they always act on the current socket and streams.
     */
    private Socket          socket       = null;
    private InputStream     inputStream  = null;
    private OutputStream    outputStream = null;
    private ReadThread      readThread   = null;
    private WriteThread     writeThread  = null;

    @Override
    public void connect ()
    {
        // While the state stays CONNECT_ING, including after an I/O failure is handed to
        // connectWaitTask, further connect() calls return at once.
        if (DeviceEvent.NETWORK_STATE_CONNECT_ING == state)
            return;

        state = DeviceEvent.NETWORK_STATE_CONNECT_ING;
        if (null != listener)
            listener.onStateChanged(state);

        if ((null != socket) && (false == socket.isClosed()))
        {
            try
            {
                socket.close();
                // Closing the old socket makes its ReadThread's blocked read fail, and join waits
                // for it to exit. The join is skipped when connect() runs on that read thread,
                // since a thread cannot wait for itself.
                if ((null != readThread) && (Thread.currentThread() != readThread))
                    readThread.join();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag, which join cleared by throwing.
                Thread.currentThread().interrupt();
            }
        }

        try
        {
            socket = new Socket();
            // Gives up after 3000 ms, which surfaces as an IOException and therefore as a retry
            // through connectWaitTask.
            socket.connect(new InetSocketAddress(host, port), 3000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            state = DeviceEvent.NETWORK_STATE_CONNECT_SUCCEED;
        }
        catch (UnknownHostException e)
        {
            state = DeviceEvent.NETWORK_STATE_CONNECT_FAILLD;
            e.printStackTrace();
            if (null != sink)
                sink.onConnectResult(false);
        }
        catch (IOException e)
        {
            // Other I/O failures keep the state at CONNECT_ING and hand over to connectWaitTask. The
            // early return means neither the callback nor the listener hears of this attempt.
            state = DeviceEvent.NETWORK_STATE_CONNECT_ING;
            e.printStackTrace();

            new Thread(connectWaitTask).start();

            return;
        }
        catch (Exception e)
        {
            state = DeviceEvent.NETWORK_STATE_CONNECT_FAILLD;
            e.printStackTrace();
            if (null != sink)
                sink.onConnectResult(false);
        }

        // The unknown-host and generic failure paths also reach here. Their socket is unconnected,
        // so the else branch closes it and the listener then receives CONNECT_FAILLD.
        if (true == socket.isConnected())
        {
            // Any previous thread is interrupted and replaced. Interrupting does not unblock a
            // socket read; the earlier close of the old socket is what ends an old reader.
            if (null != readThread)
            {
                readThread.interrupt();
                readThread = null;
            }

            readThread = new ReadThread();
            readThread.start();

            if (null != writeThread)
            {
                writeThread.interrupt();
                writeThread = null;
            }

            writeThread = new WriteThread();
            writeThread.start();

            // The sink hears of success only after both threads run, so a command sent from inside
            // the callback already has a WriteThread to queue on.
            if (null != sink)
                sink.onConnectResult(true);
        }
        else
        {
            if (false == socket.isClosed())
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        if (null != listener)
            listener.onStateChanged(state);
    }

    @Override
    public void connectVia (Network network)
    {
        // Unlike connect(), this path does not guard re-entry, does not set CONNECT_ING, and
        // connects with no timeout.
        socket = new Socket();

        try
        {
            // The socket must be bound to the network before connect. Below Lollipop the step is
            // skipped and the default route is used.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
                network.bindSocket(socket);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                socket.close();
            }
            catch (IOException ex)
            {
            }
            // A failed bind returns without calling the sink or the listener; ConnectionManager is
            // the only party told.
            ConnectionManager.getInstance().onBindNetworkFailed();

            return;
        }

        try
        {
            // On an I/O failure here the state is left unchanged, so the listener call at the end
            // reports whatever state was set before.
            socket.connect(new InetSocketAddress(host, port));
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (null != sink)
                sink.onConnectResult(false);
        }

        if (true == socket.isConnected())
        {
            if (null != readThread)
            {
                readThread.interrupt();
                readThread = null;
            }

            readThread = new ReadThread();
            readThread.start();

            if (null != writeThread)
            {
                writeThread.interrupt();
                writeThread = null;
            }

            writeThread = new WriteThread();
            writeThread.start();

            if (null != sink)
                sink.onConnectResult(true);

            // The state is set to SUCCEED only after the sink has been told, so the sink callback
            // still sees the earlier state.
            state = DeviceEvent.NETWORK_STATE_CONNECT_SUCCEED;
        }
        else
        {
            if (false == socket.isClosed())
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        if (null != listener)
            listener.onStateChanged(state);
    }

    @Override
    public boolean isConnected ()
    {
        // Means the socket exists and is not closed, not that a peer is reachable. A closed socket
        // turns this false, which ends WriteThread's loop.
        return ((null != socket) && (false == socket.isClosed()));
    }

    @Override
    public void disconnect ()
    {
        // Listeners hear DISCONNECT_SUCCEED before any teardown starts. When ReadThread then fails
        // on the closed socket, it finds the socket already closed and reports nothing more.
        if (null != sink)
            sink.onDisconnected();

        state = DeviceEvent.NETWORK_STATE_DISCONNECT_SUCCEED;
        if (null != listener)
            listener.onStateChanged(state);

        if (null != readThread)
        {
            readThread.interrupt();
            readThread = null;
        }

        if (null != writeThread)
        {
            writeThread.interrupt();
            writeThread = null;
        }

        try
        {
            // Closing a socket stream also closes the socket. If this close throws, the output
            // stream is skipped, but the socket is still closed below.
            if (null != inputStream)
            {
                inputStream.close();
                inputStream = null;
            }
            if (null != outputStream)
            {
                outputStream.close();
                outputStream = null;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if ((null != socket) && (false == socket.isClosed()))
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean send (String command)
    {
        // True means only that the command was queued. The bytes are written later, and a write
        // failure is reported to the listener, not to this caller.
        if ((null == writeThread) || (true == writeThread.isInterrupted()))
            return false;

        writeThread.enqueue(command);

        return true;
    }

    @Override
    public boolean send (byte[] buffer)
    {
        // This transport accepts only string commands; byte buffers are refused.
        return false;
    }

    private class ReadThread extends Thread
    {
        @Override
        public void run ()
        {
            byte[] buffer;
            int length;

            // A Socket keeps reporting connected even after it is closed, so this loop ends only
            // through one of the breaks below.
            while (socket.isConnected())
            {
                try
                {
                    // A fresh buffer is used for each read, so the listener may keep the array it
                    // receives. Only the first length bytes are valid.
                    buffer = new byte[1024];
                    length = 0;
                    if (null != inputStream)
                        length = inputStream.read(buffer);

                    // A missing input stream leaves length at 0 and is handled like end of stream.
                    if (length > 0)
                    {
                        state = DeviceEvent.NETWORK_STATE_RXD;
                        listener.onStateChanged(state);
                        listener.onDataReceived(length, buffer);
                    }
                    else
                    {
                        // end of stream: the server closed the connection
                        if (false == socket.isClosed())
                        {
                            socket.close();
                            if (null != inputStream)
                            {
                                inputStream.close();
                                inputStream = null;
                            }
                            if (null != outputStream)
                            {
                                outputStream.close();
                                outputStream = null;
                            }

                            state = DeviceEvent.NETWORK_STATE_SERVER_DISCONNECT;
                            listener.onStateChanged(state);
                        }

                        break;
                    }
                }
                catch (IOException e)
                {
                    // If the socket was already closed by disconnect() or connect(), the thread
                    // exits without reporting SERVER_DISCONNECT.
                    if (false == socket.isClosed())
                    {
                        try
                        {
                            socket.close();
                            if (null != inputStream)
                            {
                                inputStream.close();
                                inputStream = null;
                            }
                            if (null != outputStream)
                            {
                                outputStream.close();
                                outputStream = null;
                            }
                        }
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                        }

                        state = DeviceEvent.NETWORK_STATE_SERVER_DISCONNECT;
                        listener.onStateChanged(state);
                    }

                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    private class WriteThread extends Thread
    {
        /**
         * Commands are sent in the order they were queued. Additions and removals both take lock,
         * so send() can add while a command is removed.
         */
        List<String> pendingCommands = new ArrayList<String>();
        Object lock = new Object();

        void enqueue (String command)
        {
            synchronized (lock)
            {
                pendingCommands.add(command);
            }
        }

        @Override
        public void run ()
        {
            String command;
            byte[] buffer;

            // isConnected() here is the enclosing client's check, so closing the socket from any
            // side ends this loop.
            while ((true == isConnected()) && (false == isInterrupted()))
            {
                // The size is checked without the lock. Only this thread removes commands, so a
                // non-empty list stays non-empty until the get below.
                if ((null != socket) && (pendingCommands.size() > 0))
                {
                    synchronized (lock)
                    {
                        command = pendingCommands.get(0);
                        pendingCommands.remove(0);
                    }

                    try
                    {
                        if (false == socket.isClosed())
                        {
                            buffer = command.getBytes();
                            outputStream.write(buffer);
                            outputStream.flush();
                            state = DeviceEvent.NETWORK_STATE_TXD;
                            listener.onStateChanged(state);
                        }
                        else
                        {
                            state = DeviceEvent.NETWORK_STATE_NULL;
                            listener.onStateChanged(state);
                        }
                    }
                    catch (Exception e)
                    {
                        // The failed command was already removed from the queue and is not
                        // retried. Closing the socket also ends this loop through isConnected().
                        if (false == socket.isClosed())
                        {
                            try
                            {
                                socket.close();
                                if (null != inputStream)
                                {
                                    inputStream.close();
                                    inputStream = null;
                                }
                                if (null != outputStream)
                                {
                                    outputStream.close();
                                    outputStream = null;
                                }
                            }
                            catch (IOException ex)
                            {
                                ex.printStackTrace();
                            }

                            state = DeviceEvent.NETWORK_STATE_SERVER_DISCONNECT;
                            listener.onStateChanged(state);
                        }

                        e.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        // When the queue is idle it is polled every 200 ms, so a queued command
                        // can wait up to about that long before it is written.
                        sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        // Catching InterruptedException cleared the flag, so it is set again for
                        // the loop condition to see.
                        interrupt();
                    }
                }
            }
        }
    }
}
