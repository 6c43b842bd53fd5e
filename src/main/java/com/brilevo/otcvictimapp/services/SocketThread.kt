/*
 * Sends one text message over a TCP socket on its own thread, encoding the string with the
 * platform default charset. A second thread then prints whatever the server sends back until the
 * stream ends. The reader thread closes the socket when reading ends or fails, and run() closes it
 * if connecting or writing throws.
 */
package com.brilevo.otcvictimapp.services

import android.util.Log
import java.io.IOException
import java.net.Socket

class SocketThread(private val serverName: String, private val serverPort: Int, private val message: String) : Thread() {
    override fun run() {
        var socket: Socket? = null
        try {
            socket = Socket(serverName, serverPort)
            val out = socket.getOutputStream()

            //Write the data.
            Log.e("Message", "send message: $message")
            out.write(message.toByteArray())


            //Hear the data, none has to be send.
            val input = socket.getInputStream()
            // Reading moves to a new thread so run() ends right after the write. From here on,
            // that thread owns closing the socket.
            Thread {
                try {
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    // read() returns -1 at end of stream, and each chunk of up to 1024 bytes is
                    // decoded on its own.
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        val receivedData = String(buffer, 0, bytesRead)
                        println("Received data: $receivedData")
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    socket?.close()
                }
            }.start()
        } catch (e: IOException) {
            socket?.close()
            e.printStackTrace()
        }
    }
}
