package com.evrivo.langenscheidt.base_03fa.german_english;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class ResourceServer$Handler implements Runnable {

    private CharsetDecoder decoder;
    private CharsetEncoder encoder;
    private final SocketChannel channel;
    final ResourceServer server;

    public ResourceServer$Handler(ResourceServer server,SocketChannel channel) {
        this.server = server;
        this.channel = channel;
        Charset charset = Charset.forName("US-ASCII");
        decoder = charset.newDecoder();
        encoder = charset.newEncoder();
    }

    private void sendNotFound() throws IOException {
        StringBuilder response = new StringBuilder();
        response.append("HTTP/1.0 ").append(404).append(" ").append("ERR").append("\n\n");
        CharBuffer cb = CharBuffer.wrap(response);
        ByteBuffer bb =  encoder.encode(cb);
        channel.write(bb);
    }

    public void run() {
        ByteBuffer bb = ByteBuffer.allocate(1024);
        String uri = null;
        try {
            while(uri == null && channel.read(bb) != -1) {
                ((Buffer) bb).flip();
                CharBuffer cb = decoder.decode(bb);
                ((Buffer) bb).clear();
                if(cb.subSequence(0, 3).toString().equals("GET")) {
                    int end = 4;
                    while(Character.isWhitespace(cb.charAt(end)) == false) {
                        end++;
                    }
                    uri = cb.subSequence(4, end).toString();
                    String resource = (String) server.resources.get(Uri.decode(uri));
                    if(resource == null) {
                        sendNotFound();
                    }
                    else {
                        InputStream is = server.provider.openResource(resource);
                        channel.write(encoder.encode(CharBuffer.wrap("HTTP/1.0 200 OK\nContent-Length: " + is.available() + "\nContent-Type: " + server.provider.getResourceRoot() + "\n\n")));
                        byte[] buf = new byte[8196];
                        int n;
                        while((n = is.read(buf)) != -1) {
                            channel.write(ByteBuffer.wrap(buf, 0, n));
                        }
                        is.close();
                        break;
                    }
                }
                else {
                    sendNotFound();
                }
            }
        }
        catch(IOException x) {
            x.printStackTrace();
        }
        finally {
            try {
                channel.close();
            }
            catch(IOException x) {
                x.printStackTrace();
            }
        }
    }
}
