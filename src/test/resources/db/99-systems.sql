-- the id-0 rows of the systems that the data files above made, as AMenuTreeDB.exeInitSystem makes them
CALL AH_AHINITTABLE();
