/*
 * Carries a Connection over UDP. "Connected" only means a local DatagramSocket is open; datagrams
 * go to, and are received as if from, the inherited host and port. connect() or connectVia()
 * creates the socket and starts a SendThread and a ReceiveThread. send(byte[]) places one packet
 * in the SendThread's single slot, and ReceiveThread hands each datagram to the listener. Both
 * threads read the shared socket field on every pass, so reset() and disconnect(), which null it,
 * end their loops. The SendThread calls reset() itself when it finds no usable socket.
 */
package com.pellatec.device.net;

import android.net.Network;
import android.os.Build;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient extends Connection
{
    /**
     * Shared with both worker threads and replaced or nulled by connect, connectVia, reset and
     * disconnect.
     */
    private DatagramSocket  socket = null;
    private DatagramPacket  packet = null;
    private ReceiveThread   receiveThread = null;
    private SendThread      sendThread = null;

    @Override
    public void connect ()
    {
        if (DeviceEvent.NETWORK_STATE_CONNECT_ING == state)
            return;

        state = DeviceEvent.NETWORK_STATE_CONNECT_ING;
        if (null != listener)
            listener.onStateChanged(state);

        try
        {
            if (null != socket)
                socket.close();
            // Binds to any free local port; no remote address is fixed on the socket.
            socket = new DatagramSocket();
            state = DeviceEvent.NETWORK_STATE_CONNECT_SUCCEED;
        }
        catch (IOException e)
        {
            // A socket-creation I/O error leads to a retry through connectWaitTask, as in the TCP
            // client.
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
            if (null != listener)
                listener.onStateChanged(state);

            return;
        }

        // An existing SendThread is reused unless it was interrupted. The ReceiveThread is also
        // replaced once it has ended, for example after a zero-length datagram broke its loop.
        if ((null == sendThread) || (true == sendThread.isInterrupted()))
        {
            sendThread = new SendThread();
            sendThread.start();
        }

        if ((null == receiveThread) || (true == receiveThread.isInterrupted()) || (false == receiveThread.isAlive()))
        {
            receiveThread = new ReceiveThread();
            receiveThread.start();
        }

        if (null != sink)
            sink.onConnectResult(true);

        if (null != listener)
            listener.onStateChanged(state);
    }

    @Override
    public void connectVia (Network network)
    {
        try
        {
            // A SocketException from creating the socket or binding it is only printed, and the
            // code continues. Any other exception closes the socket and tells ConnectionManager.
            socket = new DatagramSocket();
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
                network.bindSocket(socket);
        }
        catch (SocketException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            socket.close();
            ConnectionManager.getInstance().onBindNetworkFailed();

            return;
        }

        try
        {
            // If the step above left no socket or a closed one, a new socket is made here; such a
            // socket is not bound to the network.
            if ((null == socket) || (true == socket.isClosed()))
                socket = new DatagramSocket();
            state = DeviceEvent.NETWORK_STATE_CONNECT_SUCCEED;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (null != sink)
                sink.onConnectResult(false);
        }

        if (true == isConnected())
        {
            if ((null == sendThread) || (true == sendThread.isInterrupted()))
            {
                sendThread = new SendThread();
                sendThread.start();
            }

            if ((null == receiveThread) || (true == receiveThread.isInterrupted()) || (false == receiveThread.isAlive()))
            {
                receiveThread = new ReceiveThread();
                receiveThread.start();
            }

            if (null != sink)
                sink.onConnectResult(true);
        }
        else
        {
            if (true == socket.isClosed())
                socket.close();
        }

        if (null != listener)
            listener.onStateChanged(state);
    }

    @Override
    public boolean isConnected ()
    {
        // True for any open socket, whether or not a peer ever answered.
        return ((null != socket) && (false == socket.isClosed()));
    }

    @Override
    public void disconnect ()
    {
        if (null != sink)
            sink.onDisconnected();

        state = DeviceEvent.NETWORK_STATE_DISCONNECT_SUCCEED;
        if (null != listener)
            listener.onStateChanged(state);

        // Threads are interrupted before the socket is closed. The receive that the close aborts
        // then finds the interrupt flag or a null socket and exits.
        if (null != receiveThread)
        {
            receiveThread.interrupt();
            receiveThread = null;
        }

        if (null != sendThread)
        {
            sendThread.interrupt();
            sendThread = null;
        }

        if (null != socket)
        {
            socket.close();
            socket = null;
        }

        if (null != packet)
            packet = null;
    }

    @Override
    public boolean send (String command)
    {
        return false;
    }

    @Override
    public boolean send (byte[] buffer)
    {
        // A true result means the packet now waits in the single slot. An unsent earlier packet is
        // replaced, so of two quick sends only the second may go out.
        if ((null == sendThread) || (true == sendThread.isInterrupted()))
            return false;

        return sendThread.enqueue(buffer);
    }

    public void reset ()
    {
        // The listener hears SERVER_DISCONNECT only when a socket existed, and the listener must
        // be set. When the SendThread calls this, it interrupts itself, so its loop ends on the
        // next check.
        if (null != socket)
        {
            socket.close();
            state = DeviceEvent.NETWORK_STATE_SERVER_DISCONNECT;
            listener.onStateChanged(state);
            socket = null;
        }

        if (null != packet)
            packet = null;

        if (null != receiveThread)
        {
            receiveThread.interrupt();
            receiveThread = null;
        }

        if (null != sendThread)
        {
            sendThread.interrupt();
            sendThread = null;
        }
    }

    private class ReceiveThread extends Thread
    {
        @Override
        public void run ()
        {
            byte[] rxdBuffer = new byte[1024];
            DatagramPacket rxdPacket = null;
            try
            {
                // Built once and reused. If host cannot be resolved, the packet stays null and no
                // datagram is ever received.
                rxdPacket = new DatagramPacket(rxdBuffer, rxdBuffer.length, InetAddress.getByName(host), port);
            }
            catch (UnknownHostException e)
            {
                e.printStackTrace();
            }

            DatagramSocket current;
            // The socket field is read into a local each pass, so a concurrent reset() or
            // disconnect() nulling it cannot cause a null dereference mid-pass.
            while ((null != (current = socket)) && (true == current.isBound()) && (false == isInterrupted()))
            {
                try
                {
                    if (null != rxdPacket)
                    {
                        // Blocks until a datagram arrives. A datagram longer than 1024 bytes is
                        // cut to the buffer size.
                        current.receive(rxdPacket);

                        if (rxdPacket.getLength() > 0) // rxd packet
                        {
                            if (null != listener)
                            {
                                state = DeviceEvent.NETWORK_STATE_RXD;
                                listener.onStateChanged(state);
                                // getData() returns the same buffer on every pass, so the listener
                                // must copy the bytes before the next receive overwrites them.
                                listener.onDataReceived(rxdPacket.getLength(), rxdPacket.getData());
                            }
                        }
                        else
                        {
                            // A zero-length datagram is treated as the peer ending the session:
                            // the socket is closed and the thread exits.
                            if (false == current.isClosed())
                            {
                                current.close();
                                if (null != listener)
                                {
                                    state = DeviceEvent.NETWORK_STATE_SERVER_DISCONNECT;
                                    listener.onStateChanged(state);
                                }
                            }

                            break;
                        }
                    }
                }
                catch (IOException e)
                {
                    // Receive errors do not end the loop; it stops only on a null socket, an
                    // unbound socket or an interrupt.
                    e.printStackTrace();
                }
            }
        }
    }

    private class SendThread extends Thread
    {
        /**
         * Holds at most one outgoing datagram; volatile so the run loop sees a packet set by
         * enqueue on another thread.
         */
        volatile DatagramPacket pendingPacket;
        Object lock = new Object();

        boolean enqueue (byte[] buffer)
        {
            synchronized (lock)
            {
                try
                {
                    // The host is resolved on every enqueue. If it cannot be resolved, any earlier
                    // pending packet stays in the slot and false is returned.
                    pendingPacket = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port);
                    return true;
                }
                catch (UnknownHostException e)
                {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        @Override
        public void run ()
        {
            while (false == isInterrupted())
            {
                // The socket is read once per pass so the bound check and the send use the same
                // object.
                DatagramSocket current = socket;
                if (null != pendingPacket)
                {
                    // With a packet waiting but no bound socket, reset() tears the connection
                    // down, and the interrupt it sets ends this loop.
                    if ((null != current) && (true == current.isBound()))
                    {
                        // The lock keeps enqueue from replacing the packet between send and
                        // clearing. After an I/O error the packet stays in the slot and is tried
                        // again on the next pass.
                        synchronized (lock)
                        {
                            try
                            {
                                current.send(pendingPacket);
                                pendingPacket = null;
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                        reset();
                }
            }
        }
    }
}
