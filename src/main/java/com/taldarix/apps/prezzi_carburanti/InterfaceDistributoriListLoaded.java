package com.taldarix.apps.prezzi_carburanti;

/**
 * Interfaccia di callback per il caricamento della lista distributori
 */

interface InterfaceDistributoriListLoaded {
    /**
     * Receives the loaded stations and the load time in milliseconds.
     */
    void onDistributoriListLoaded(DistributoriArray distributori, long msTimeToExecute);
}
