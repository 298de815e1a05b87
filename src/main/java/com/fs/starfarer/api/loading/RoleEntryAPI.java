package com.fs.starfarer.api.loading;

/** A weighted variant in a role or doctrine group. */
public interface RoleEntryAPI {
}
