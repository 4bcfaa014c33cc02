package com.pelnemex.lifehelper.entity;

/**
 * One message of a LeaveMessagesEntity page; nothing reads its fields yet.
 */
public class LeaveMessageEntity {
}
