package obmeto;

public class IEStruct {
	/**
	 * Mutable box for one double. The value field is public and has no native backing, unlike the
	 * struct wrappers below.
	 */
	public static class ValueHolder{
		public double value;
	}
	/**
	 * Java view of a native struct reached through handle. When owner is null, this object owns
	 * the native memory and frees it in finalize. When owner is set, the struct belongs to owner
	 * and is never destroyed here.
	 */
	public static class ZHDPT
	{
		private long handle;
		/**
		 * Holding owner keeps that object reachable, so it cannot be finalized and free the shared
		 * native struct while this view still uses it.
		 */
		private Object owner;
		private static native long Clone( long handle );
		private static native long Construct();
		private static native void Destruct(long handle);
		private static native void _X(long handle, double val);
		private static native void _Y(long handle, double val);
		private static native void _Z(long handle, double val);
	
		/**
		 * Setters write straight into the native struct; no value is cached on the Java side, so
		 * there is nothing to keep in sync.
		 */
		public void setX(double value) {
			_X(handle,value);
		}
	
		public void setY(double value) {
			_Y(handle,value);
		}

		public void setZ(double value) {
			_Z(handle,value);
		}
		/**
		 * Allocates a new native struct owned by this object. The returned handle is not checked
		 * for 0; finalize skips Destruct when it is 0.
		 */
		public ZHDPT( )
		{
			this.handle = Construct(  );
		
		}
		/**
		 * Wraps a struct owned by another object. A zero handle or a null owner is rejected with
		 * IllegalArgumentException. An object built here never destroys the handle.
		 */
		public ZHDPT(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDPT copy()
		{
			// Passing this as owner only gets past the non-null check in the constructor. The next
			// line clears it, so the copy owns the cloned native struct and frees it when
			// collected. If Clone returns 0, the constructor throws IllegalArgumentException.
			ZHDPT obj = new ZHDPT( this, Clone(handle) );
			obj.owner = null;
			return obj;
		}
		protected void finalize()
		{
			// Only owned, nonzero handles are destroyed; a borrowed handle is left to its owner.
			if( null == owner && 0 != handle )
			Destruct(handle);
			// Zeroing the handle makes a repeated finalize call skip Destruct, so the native
			// struct is freed at most once through this object.
			handle = 0;
			owner = null;
		}
		
		/**
		 * Returns a deep copy made by the native Clone, not Object.clone, so the result has its
		 * own native struct and owns it.
		 */
		public Object clone() {
			return copy( );
		}
		
		/**
		 * Raw native pointer. For an owned object it stays valid only while this wrapper is
		 * reachable, since finalize destroys it. Callers must not destroy it themselves.
		 */
		public long getHandle( )
		{
			return handle;
		}
	


	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the four fields straight into
	 * the native struct.
	 */
	public static class ZHDFourPar
	{
		private long handle;
		private Object owner;
		private static native long Clone( long handle );
		private static native long Construct();
		private static native void Destruct(long handle);
		private static native void _Dx(long handle, double val);
		private static native void _Dy(long handle, double val);
		private static native void _T(long handle, double val);
		private static native void _K(long handle, double val);
	
		public void setDx(double value) {
			_Dx(handle,value);
		}
	
		public void setDy(double value) {
			_Dy(handle,value);
		}

		public void setT(double value) {
			_T(handle,value);
		}
		public void setK(double value) {
			_K(handle,value);
		}
		public ZHDFourPar( )
		{
			this.handle = Construct(  );
		
		}
		public ZHDFourPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDFourPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared so the copy
			// frees its cloned struct.
			ZHDFourPar obj = new ZHDFourPar( this, Clone(handle) );
			obj.owner = null;
			return obj;
		}
		protected void finalize()
		{
			if( null == owner && 0 != handle )
			Destruct(handle);
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}


	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the six fields straight into the
	 * native struct.
	 */
	public static class ZHDTGOFourPar
	{
		private long handle;
		private Object owner;
		private static native long Clone( long handle );
		private static native long Construct();
		private static native void Destruct(long handle);
		private static native void _DX(long handle, double val);
		private static native void _DY(long handle, double val);
		private static native void _T(long handle, double val);
		private static native void _K(long handle, double val);
		private static native void _X0(long handle, double val);
		private static native void _Y0(long handle, double val);
	
		public void setDX(double value) {
			_DX(handle,value);
		}
	
		public void setDY(double value) {
			_DY(handle,value);
		}

		public void setT(double value) {
			_T(handle,value);
		}
		public void setK(double value) {
			_K(handle,value);
		}
		public void setX0(double value) {
			_X0(handle,value);
		}
		public void setY0(double value) {
			_Y0(handle,value);
		}
		public ZHDTGOFourPar( )
		{
			this.handle = Construct(  );
		
		}
		public ZHDTGOFourPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDTGOFourPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared so the copy
			// frees its cloned struct.
			ZHDTGOFourPar obj = new ZHDTGOFourPar( this, Clone(handle) );
			obj.owner = null;
			return obj;
		}
		protected void finalize()
		{
			if( null == owner && 0 != handle )
			Destruct(handle);
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
	


	} 
	/**
	 * Same handle and ownership rules as ZHDPT, with the same six setters as ZHDTGOFourPar but
	 * bound to this class's own natives.
	 */
	public static class ZHDFreeFourPar
	{
		private long handle;
		private Object owner;
		private static native long Clone( long handle );
		private static native long Construct();
		private static native void Destruct(long handle);
		private static native void _DX(long handle, double val);
		private static native void _DY(long handle, double val);
		private static native void _T(long handle, double val);
		private static native void _K(long handle, double val);
		private static native void _X0(long handle, double val);
		private static native void _Y0(long handle, double val);
	
		public void setDX(double value) {
			_DX(handle,value);
		}
	
		public void setDY(double value) {
			_DY(handle,value);
		}

		public void setT(double value) {
			_T(handle,value);
		}
		public void setK(double value) {
			_K(handle,value);
		}
		public void setX0(double value) {
			_X0(handle,value);
		}
		public void setY0(double value) {
			_Y0(handle,value);
		}
		public ZHDFreeFourPar( )
		{
			this.handle = Construct(  );
		
		}
		public ZHDFreeFourPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDFreeFourPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared so the copy
			// frees its cloned struct.
			ZHDFreeFourPar obj = new ZHDFreeFourPar( this, Clone(handle) );
			obj.owner = null;
			return obj;
		}
		protected void finalize()
		{
			if( null == owner && 0 != handle )
			Destruct(handle);
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
	


	} 

	/**
	 * Same handle and ownership rules as ZHDPT. Unlike the other structs here, every field can
	 * also be read back through a getter.
	 */
	public static class ZHDSevenPar
	{
		private long handle;
		private Object owner;
		private static native long Clone( long handle );
		private static native long Construct();
		private static native void Destruct(long handle);
		private static native void _DX(long handle, double val);
		private static native void _DY(long handle, double val);
		private static native void _DZ(long handle, double val);
		private static native void _WX(long handle, double val);
		private static native void _WY(long handle, double val);
		private static native void _WZ(long handle, double val);
		private static native void _K(long handle, double val);
		/**
		 * These read natives overload the setter names and differ only in taking no value
		 * argument.
		 */
		private static native double _DX(long handle);
		private static native double _DY(long handle);
		private static native double _DZ(long handle);
		private static native double _WX(long handle);
		private static native double _WY(long handle);
		private static native double _WZ(long handle);
		private static native double _K(long handle);
	
		public double getDX() {
			return _DX(handle);
		}
	
		public void setDX(double value) {
			_DX(handle,value);
		}
		public double getDY() {
			return _DY(handle);
		}
	
		public void setDY(double value) {
			_DY(handle,value);
		}
		public double getDZ() {
			return _DZ(handle);
		}
	
		public void setDZ(double value) {
			_DZ(handle,value);
		}
		public double getWX() {
			return _WX(handle);
		}
	
		public void setWX(double value) {
			_WX(handle,value);
		}
		public double getWY() {
			return _WY(handle);
		}
	
		public void setWY(double value) {
			_WY(handle,value);
		}
		public double getWZ() {
			return _WZ(handle);
		}
	
		public void setWZ(double value) {
			_WZ(handle,value);
		}
		public double getK() {
			return _K(handle);
		}
	
		public void setK(double value) {
			_K(handle,value);
		}
		
		public ZHDSevenPar( )
		{
			this.handle = Construct(  );
		
		}
		public ZHDSevenPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDSevenPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared so the copy
			// frees its cloned struct.
			ZHDSevenPar obj = new ZHDSevenPar( this, Clone(handle) );
			obj.owner = null;
			return obj;
		}
		protected void finalize()
		{
			if( null == owner && 0 != handle )
			Destruct(handle);
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
	


	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the eight fields straight into
	 * the native struct.
	 */
	public static class ZHDHFixPar
	{
		private long handle;
		private Object owner;
		private static native long Clone( long handle );
		private static native long Construct();
		private static native void Destruct(long handle);
		private static native void _A(long handle, double val);
		private static native void _B(long handle, double val);
		private static native void _C(long handle, double val);
		private static native void _D(long handle, double val);
		private static native void _E(long handle, double val);
		private static native void _F(long handle, double val);
		private static native void _X0(long handle, double val);
		private static native void _Y0(long handle, double val);
	
		public void setA(double value) {
			_A(handle,value);
		}
	
		public void setB(double value) {
			_B(handle,value);
		}

		public void setC(double value) {
			_C(handle,value);
		}
		public void setD(double value) {
			_D(handle,value);
		}
		public void setE(double value) {
			_E(handle,value);
		}
		public void setF(double value) {
			_F(handle,value);
		}
		public void setX0(double value) {
			_X0(handle,value);
		}
		public void setY0(double value) {
			_Y0(handle,value);
		}
		public ZHDHFixPar( )
		{
			this.handle = Construct(  );
		
		}
		public ZHDHFixPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDHFixPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared so the copy
			// frees its cloned struct.
			ZHDHFixPar obj = new ZHDHFixPar( this, Clone(handle) );
			obj.owner = null;
			return obj;
		}
		protected void finalize()
		{
			if( null == owner && 0 != handle )
			Destruct(handle);
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
	


	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the five fields straight into
	 * the native struct.
	 */
	public static class ZHDTGOHFixPar
	{
		private long handle;
		private Object owner;
		private static native long Clone( long handle );
		private static native long Construct();
		private static native void Destruct(long handle);
		private static native void _Kb(long handle, double val);
		private static native void _H0(long handle, double val);
		private static native void _N0(long handle, double val);
		private static native void _E0(long handle, double val);
		private static native void _Kl(long handle, double val);

	
		public void setKb(double value) {
			_Kb(handle,value);
		}
	
		public void setH0(double value) {
			_H0(handle,value);
		}
	
		public void setN0(double value) {
			_N0(handle,value);
		}
	
		public void setE0(double value) {
			_E0(handle,value);
		}
	
		public void setKl(double value) {
			_Kl(handle,value);
		}
	
		public ZHDTGOHFixPar( )
		{
			this.handle = Construct(  );
		
		}
		public ZHDTGOHFixPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDTGOHFixPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared so the copy
			// frees its cloned struct.
			ZHDTGOHFixPar obj = new ZHDTGOHFixPar( this, Clone(handle) );
			obj.owner = null;
			return obj;
		}
		protected void finalize()
		{
			if( null == owner && 0 != handle )
			Destruct(handle);
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
		

	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the five fields straight into
	 * the native struct.
	 */
	public static class ZHDFreeHFixPar
	{
		private long handle;
		private Object owner;
		private static native long Clone( long handle );
		private static native long Construct();
		private static native void Destruct(long handle);
		private static native void _H0(long handle, double val);
		private static native void _Kb(long handle, double val);
		private static native void _Kl(long handle, double val);
		private static native void _B0(long handle, double val);
		private static native void _L0(long handle, double val);
	
		public void setH0(double value) {
			_H0(handle,value);
		}
	
		public void setKb(double value) {
			_Kb(handle,value);
		}
	
		public void setKl(double value) {
			_Kl(handle,value);
		}
	
		public void setB0(double value) {
			_B0(handle,value);
		}
	
		public void setL0(double value) {
			_L0(handle,value);
		}
	
		public ZHDFreeHFixPar( )
		{
			this.handle = Construct(  );
		
		}
		public ZHDFreeHFixPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDFreeHFixPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared so the copy
			// frees its cloned struct.
			ZHDFreeHFixPar obj = new ZHDFreeHFixPar( this, Clone(handle) );
			obj.owner = null;
			return obj;
		}
		protected void finalize()
		{
			if( null == owner && 0 != handle )
			Destruct(handle);
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
		

	} 
	/**
	 * Same handle and ownership rules as ZHDPT. Most fields are doubles, but W, Add, bAdd, North
	 * and Eath are passed to native code as int, so their setters take int.
	 */
	public static class ZHDProjPars
	{
		private long handle;
		private Object owner;
		private static native long Clone( long handle );
		private static native long Construct();
		private static native void Destruct(long handle);
		private static native void _Rc(long handle, double val);
		private static native void _Ac(long handle, double val);
		private static native void _Lo(long handle, double val);
		private static native void _Bo(long handle, double val);
		private static native void _NF(long handle, double val);
		private static native void _EF(long handle, double val);
		private static native void _EC(long handle, double val);
		private static native void _NC(long handle, double val);
		private static native void _FE(long handle, double val);
		private static native void _FN(long handle, double val);
		private static native void _B1(long handle, double val);
		private static native void _B2(long handle, double val);
		private static native void _Bf(long handle, double val);
		private static native void _Lf(long handle, double val);
		private static native void _Bc(long handle, double val);
		private static native void _Lc(long handle, double val);
		private static native void _Bp(long handle, double val);
		private static native void _Li(long handle, double val);
		private static native void _Ko(long handle, double val);
		private static native void _Kc(long handle, double val);
		private static native void _Kp(long handle, double val);
		private static native void _W(long handle, int val);
		private static native void _PH(long handle, double val);
		private static native void _Add(long handle, int val);
		private static native void _bAdd(long handle, int val);
		private static native void _North(long handle, int val);
		private static native void _Eath(long handle, int val);
		
	
		public void setRc(double value) {
			_Rc(handle,value);
		}
	
		public void setAc(double value) {
			_Ac(handle,value);
		}
		
		public void setLo(double value) {
			_Lo(handle,value);
		}
	
		public void setBo(double value) {
			_Bo(handle,value);
		}
	
		public void setNF(double value) {
			_NF(handle,value);
		}
		
		public void setEF(double value) {
			_EF(handle,value);
		}
		
		public void setEC(double value) {
			_EC(handle,value);
		}
		
		public void setNC(double value) {
			_NC(handle,value);
		}
		
		public void setFE(double value) {
			_FE(handle,value);
		}
		
		public void setFN(double value) {
			_FN(handle,value);
		}
		
		public void setB1(double value) {
			_B1(handle,value);
		}
		
		public void setB2(double value) {
			_B2(handle,value);
		}
		
		public void setBf(double value) {
			_Bf(handle,value);
		}
		
		public void setLf(double value) {
			_Lf(handle,value);
		}
		
		public void setBc(double value) {
			_Bc(handle,value);
		}
		
		public void setLc(double value) {
			_Lc(handle,value);
		}
		
		public void setBp(double value) {
			_Bp(handle,value);
		}
		
		public void setLi(double value) {
			_Li(handle,value);
		}
		
		public void setKo(double value) {
			_Ko(handle,value);
		}
		
		public void setKc(double value) {
			_Kc(handle,value);
		}
		
		public void setKp(double value) {
			_Kp(handle,value);
		}
		
		public void setW(int value) {
			_W(handle,value);
		}
		
		public void setPH(double value) {
			_PH(handle,value);
		}
		
		public void setAdd(int value) {
			_Add(handle,value);
		}
		
		public void setBAdd(int value) {
			_bAdd(handle,value);
		}
		
		public void setNorth(int value) {
			_North(handle,value);
		}
		
		public void setEath(int value) {
			_Eath(handle,value);
		}
		
		public ZHDProjPars( )
		{
			this.handle = Construct(  );
		
		}
		public ZHDProjPars(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDProjPars copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared so the copy
			// frees its cloned struct.
			ZHDProjPars obj = new ZHDProjPars( this, Clone(handle) );
			obj.owner = null;
			return obj;
		}
		protected void finalize()
		{
			if( null == owner && 0 != handle )
			Destruct(handle);
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
		

	} 
}
