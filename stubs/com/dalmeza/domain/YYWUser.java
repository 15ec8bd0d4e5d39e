package com.dalmeza.domain;

/** Stand-in for the signed-in account of the DalmeZa channel SDK, which no registry serves. */
public class YYWUser {
    public String uid;
    public String token;
    public String userName;

    @Override
    public String toString() {
        return "YYWUser{uid=" + uid + ", userName=" + userName + "}";
    }
}
