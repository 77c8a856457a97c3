// Stand-in for Architectury's side enum (dev.architectury.utils.Env).
package dev.architectury.utils;

public enum Env {
    CLIENT,
    SERVER
}
