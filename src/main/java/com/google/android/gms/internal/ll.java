/*
 * Forwards each zzgs boolean callback to the zzhm target given at construction, calling a() when
 * true and b() when false.
 */
package com.google.android.gms.internal;

final class ll implements zzgs {
    private zzhm target;
    
    ll(zzhm target) {
        this.target = target;
    }
    
    @Override
    public final void zzg(boolean enabled) {
        if(enabled) {
            this.target.a();
        }else {
            this.target.b();
        }
    }
    
    
}
