/*
 * Serializable value object for one chat message. It holds the sender and receiver as UserInfo
 * objects, a type code, a status code, text content and an insertion time. It does no database
 * work and only stores what its setters are given.
 */
package com.android.miaochuan.db.model;

import java.io.Serializable;

/**
 * 消息对象
 */
public class ChatMessage implements Serializable
{
    private long id;

    private UserInfo sender = null;

    private UserInfo receiver = null;

    private int type;

    /**
     * Each new message starts with status 1 until setStatus changes it.
     */
    private int status = 1;

    private String content;

    private long insertTime;

    public long getId()
    {
        return id;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setSender(UserInfo sender)
    {
        this.sender = sender;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getType()
    {
        return type;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setInsertTime(long insertTime)
    {
        this.insertTime = insertTime;
    }

    public void setReceiver(UserInfo receiver)
    {
        this.receiver = receiver;
    }

    public String getContent()
    {
        return content;
    }

    public long getInsertTime()
    {
        return insertTime;
    }

    public UserInfo getSender()
    {
        return sender;
    }

    public UserInfo getReceiver()
    {
        return receiver;
    }

    public int getStatus()
    {
        return status;
    }

    @Override
    public String toString()
    {
        // Uses the literal prefix "MsgExVo" and leaves status out of the output.
        return "MsgExVo [id=" + id + ", sender=" + sender + ", receiver=" + receiver + ", type=" + type
                + ", content=" + content + ", insert_times=" + insertTime + "]";
    }
}
