package com.google.android.gms.internal;

final class ll implements zzgs {
    private zzhm a;
    
    ll(zzhm target) {
        super();
        this.a = target;
    }
    
    @Override
    public final void zzg(boolean enabled) {
        // Each call forwards to exactly one of the target's two methods, chosen by the flag.
        if(enabled) {
            this.a.a();
        }else {
            this.a.b();
        }
    }
    
    
}
