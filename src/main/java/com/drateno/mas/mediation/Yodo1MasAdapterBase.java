package com.drateno.mas.mediation;

/** What every mediation network adapter extends. */
public abstract class Yodo1MasAdapterBase {
}
